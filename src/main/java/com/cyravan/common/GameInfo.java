/*
 * Holds one info entry as used by AppConfig.zixun_list and news_list. Title, time, subtitle and
 * link have getters and setters, while id has only a setter, so it can be stored but not read
 * back.
 */
package com.cyravan.common;

public class GameInfo {
	private String id;
	private String title;
	private String time;
	private String subtitle;
	private String link;

	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
