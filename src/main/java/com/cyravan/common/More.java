/*
 * Holds a single info string with a plain getter and setter.
 */
package com.cyravan.common;

public class More {
	private String info;

	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
}
