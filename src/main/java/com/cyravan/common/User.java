/*
 * Holds one account response as strings: code, message, passwd, uid and username. Each has a plain
 * getter and setter, and all start null until set.
 */
package com.cyravan.common;

public class User {
	private String code;
	private String message;
	private String passwd;
	private String uid;
	private String username;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
