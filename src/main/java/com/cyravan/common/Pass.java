/*
 * Holds a mobile number and a content string, each with a plain getter and setter.
 */
package com.cyravan.common;

public class Pass {
	private String mobile;
	private String content;

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
