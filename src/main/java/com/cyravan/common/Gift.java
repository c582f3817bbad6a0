/*
 * Holds one gift entry for AppConfig.gifts: game name, time, game info, button_click and image
 * address. All are strings with plain getters and setters, and nothing is checked or converted.
 */
package com.cyravan.common;

public class Gift {
	private String gamename;
	private String time;
	private String gameinfo;
	private String button_click;
	private String imageurl;

	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getGameinfo() {
		return gameinfo;
	}
	public void setGameinfo(String gameinfo) {
		this.gameinfo = gameinfo;
	}
	public String getButton_click() {
		return button_click;
	}
	public void setButton_click(String button_click) {
		this.button_click = button_click;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
