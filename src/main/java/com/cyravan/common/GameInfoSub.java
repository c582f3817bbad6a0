/*
 * Holds a single url string with a plain getter and setter.
 */
package com.cyravan.common;

public class GameInfoSub {
	private String url;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
