/*
 * Process-wide static order values, empty until set, which XmlDefinition.ReturnXml reads when it
 * builds a request.
 */
package com.cyravan.unionpay;

/**
 * 银联手机支付的商户订单信息
 */
public class Upomp_Pay_Info {
	public static String tag = "upomp";
	public static String merchantId = "";
	public static String merchantOrderId = "";
	public static String merchantOrderTime = "";
}
