/*
 * Wraps a Toast that welcomes the given user name. makeText must be called first, because
 * setGravity and show both use the toast it creates.
 */
package com.cyravan.activity;

import android.content.Context;
import android.widget.Toast;

/**
 * 登陆成功后的欢迎提示
 */
public class MyToast {
	private Context context;
	private Toast toast;

	public MyToast(Context context) {
		this.context = context;
	}

	public void makeText(String userName, int duration) {
		toast = Toast.makeText(context, "欢迎您，" + userName + "，登陆成功", duration);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}
}
