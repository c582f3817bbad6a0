/*
 * Holds key, pValue and keyvalue strings with plain accessors; AppConfig.jxList keeps a list of
 * these.
 */
package com.cyravan.common;

public class jxtype {
	private String key;
	private String pValue;
	private String keyvalue;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getpValue() {
		return pValue;
	}
	public void setpValue(String pValue) {
		this.pValue = pValue;
	}
	public String getKeyvalue() {
		return keyvalue;
	}
	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}
}
