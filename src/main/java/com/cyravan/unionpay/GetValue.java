/*
 * Plain holder for the three merchant values of a payment message. Each setter stores its string
 * as given, null included, and each getter returns that string unchanged.
 */
package com.cyravan.unionpay;

/**
 * 银联报文中的商户信息
 */
public class GetValue {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;

	public String getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public String getMerchantOrderId() {
		return merchantOrderId;
	}
	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}
	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}
	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	@Override
	public String toString() {
		// The text between the brackets uses the same field order and separators that RechargeTest
		// expects in what Xmlpar.XMLparser prints.
		return "GetValue [merchantId=" + merchantId + ", merchantOrderId=" + merchantOrderId
				+ ", merchantOrderTime=" + merchantOrderTime + "]";
	}
}
