package com.alipay.client;

/**
 * Stand-in for the Alipay client that AlipayFragment hands an order to (outside code and a billing
 * service, not rebuilt here). pay() blocks like a real client and answers "fail" (unpaid) unless a
 * test's own call to setPaid(true) made it pay; then it answers "success".
 */
public class AlipayClient {
	private static volatile boolean paid = false;

	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public String pay(String order) {
		return paid ? "success" : "fail";
	}
}
