/*
 * Builds the device part of request query strings from the build model, the OS release and the
 * DeviceUuidFactory identifiers.
 */
package com.cyravan.app;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * 手机信息，拼在请求地址中
 */
public class PhoneInfo {
	private Context context;

	public PhoneInfo(Context context) {
		this.context = context;
	}

	//机型和系统版本
	public String getPhoneInfo() {
		// Example: model "A B" with release "9" gives "A%20B_9", so a space in the model name does
		// not break the query.
		return Uri.encode(Build.MODEL + "_" + Build.VERSION.RELEASE);
	}

	//直接接在 NetManager.Basic 的参数后面，所以以&开头
	public String getPhoneAllInfo() {
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);
		return "&device=2&device_info=" + getPhoneInfo() + "&udid=" + uuid.getUUID()
				+ "&imei=" + uuid.getIMEI() + "&system_id=" + uuid.getAndroid_ID();
	}
}
