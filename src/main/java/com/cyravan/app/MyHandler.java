/*
 * Receives LoginActivity's request outcomes on the looper it was created on and updates that
 * activity. It shows a toast for a failed login, an Errorfragment in main_frame for a failed page,
 * or the banner and progress bar once basic info arrives. Any other what value is ignored.
 */
package com.cyravan.app;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyravan.activity.LoginActivity;
import com.cyravan.common.BitmapManager;
import com.cyravan.fragment.Errorfragment;

/**
 * LoginActivity.handler：0 登陆请求失败，1 页面请求或解析失败，2 基本信息（广告条）已到。
 */
public class MyHandler extends Handler {
	private LoginActivity activity;

	public MyHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.Tips_Toast("登陆失败，请检查网络后重试");
			break;
		case 1:
			FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
			transaction.replace(activity.getResources().getIdentifier("main_frame", "id",
					activity.getPackageName()), new Errorfragment());
			transaction.commit();
			break;
		case 2:
			//obj：图片地址#链接#支付公告
			if (msg.obj != null) {
				// Example: "img#link#notice" gives advert[0]="img" for the banner image and
				// advert[1]="link" for click_url; the third part is not used here.
				String[] advert = msg.obj.toString().split("#");
				// The icon drawable serves as the placeholder until the banner image loads.
				BitmapManager bitmapManager = new BitmapManager(BitmapFactory.decodeResource(activity.getResources(),
						activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName())));
				bitmapManager.loadBitmap(advert[0], LoginActivity.adverImage);
				LoginActivity.click_url = advert[1];
			}
			// Hidden even when obj is null, so the spinner always stops once basic info is
			// answered.
			LoginActivity.mProgressBar.setVisibility(View.GONE);
			break;
		}
	}
}
