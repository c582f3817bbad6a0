/*
 * Holds two strings, pay_ann and login_ann, behind plain getters and setters; toString also
 * appends Object's default class-name-and-hash form.
 */
package com.cyravan.common;

public class Tips {

	private String pay_ann;
	private String login_ann;
	
	
	public String getPay_ann() {
		return pay_ann;
	}
	public void setPay_ann(String pay_ann) {
		this.pay_ann = pay_ann;
	}
	public String getLogin_ann() {
		return login_ann;
	}
	public void setLogin_ann(String login_ann) {
		this.login_ann = login_ann;
	}
	
	
	@Override
	public String toString() {
		return "Tips [pay_ann=" + pay_ann + ", login_ann=" + login_ann
				+ ", toString()=" + super.toString() + "]";
	}
	
	
}
