/*
 * Gathers device identifiers for request parameters. Each getter turns null into "", and getIMEI
 * and getSerial_Number also return "" when the platform call throws. Only getUUID stores anything,
 * in the device_id preferences file.
 */
package com.cyravan.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识，作为请求参数发给服务器。平台拒绝给出（无权限或没有）的标识为""。
 */
public class DeviceUuidFactory {
	private Context context;

	public DeviceUuidFactory(Context context) {
		this.context = context;
	}

	//本机生成一次后保存在配置中的 id
	public String getUUID() {
		SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String uuid = prefs.getString("device_id", "");
		// An empty stored value counts as missing. A random UUID is then generated and committed,
		// and later calls return that stored value.
		if ("".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", uuid).commit();
		}
		return uuid;
	}

	public String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a SecurityException when phone-state permission is
			// missing, yields "".
			return notNull(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getAndroid_ID() {
		return notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public String getSerial_Number() {
		try {
			return notNull(Build.getSerial());
		} catch (Exception e) {
			return "";
		}
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}
}
