/*
 * Starts whatever app handles PLUGIN_ACTION for a result and passes it the request message as
 * UTF-8 bytes. The calling activity must therefore handle request code 1 when the plugin comes
 * back.
 */
package com.cyravan.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

/**
 * 把请求报文交给银联支付插件（另一个应用），结果回到 activity 的 onActivityResult（extra xml）
 */
public class Star_Upomp_Pay {
	public static final String PLUGIN_ACTION = "com.unionpay.upomp.PAY";

	public void start_upomp_pay(Activity activity, String xml) {
		Intent intent = new Intent(PLUGIN_ACTION);
		intent.putExtra("xml", xml.getBytes(StandardCharsets.UTF_8));
		try {
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			// With no app handling the action, only a short toast is shown and no result ever
			// reaches the activity.
			Toast.makeText(activity, "请先安装银联支付插件", Toast.LENGTH_SHORT).show();
		}
	}
}
