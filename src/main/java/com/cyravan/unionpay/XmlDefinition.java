/*
 * Builds the launch-pay request by concatenating strings with whatever Upomp_Pay_Info holds at
 * call time, so those values must be filled before the call.
 */
package com.cyravan.unionpay;

/**
 * 银联支付插件的请求报文
 */
public class XmlDefinition {
	//type 3：启动支付（LanchPay）
	public static String ReturnXml(String sign, int type) {
		// Any type other than 3 yields an empty string instead of a message.
		if (type != 3) {
			return "";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId>"
				+ "<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId>"
				+ "<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime>"
				+ "<sign>" + sign + "</sign>"
				+ "</upomp>";
	}
}
