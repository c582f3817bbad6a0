package com.alipay.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Alipay client that AlipayFragment hands an order to (outside code and a billing
 * service, not rebuilt here). pay() blocks like a real client and answers "fail" (unpaid) unless a
 * test's own call to setPaid(true) made it pay; then it first sends the platform the payment
 * service's notice of the paid order (/pay2/alipay/notify) and answers "success".
 */
public class AlipayClient {
	private static volatile boolean paid = false;

	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public String pay(String order) {
		if (!paid) {
			return "fail";
		}
		try (InputStream in = new URL("http://sdk.example/pay2/alipay/notify?order="
				+ URLEncoder.encode(order, StandardCharsets.UTF_8)).openStream()) {
			in.readAllBytes();
		} catch (IOException e) {
			// The client's answer does not wait on the platform: an unsent notice leaves the order waiting.
			e.printStackTrace();
		}
		return "success";
	}
}
