/*
 * Runs a full-screen recharge screen in which four method buttons swap a matching fragment into
 * the "container" view and highlight the chosen button. A records button opens
 * Recharge_recordsActivity, and a return button finishes the activity. Outcomes arrive as messages
 * on the static paymentHandler or through onActivityResult. A success is broadcast by
 * sendpaymentdata, and the static result method then swaps in ResultFragment. The handler and
 * result rely on static views that init fills and on instance, so they assume the activity exists.
 * alipay_flag and total_result, which onResume and onPause maintain, delay the result screen until
 * the activity is back in front.
 */
package com.cyravan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.cyravan.app.Tool;
import com.cyravan.payment.AlipayFragment;
import com.cyravan.payment.JXFragment;
import com.cyravan.payment.MobileFragment;
import com.cyravan.payment.ResultFragment;
import com.cyravan.payment.Union_payFragment;
import com.cyravan.unionpay.Upomp_Pay_Info;

import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends FragmentActivity implements
		OnClickListener {
	private Button alipay, unionpay, yibaopay;
	public static Button payment_button;
	private Button recordsButton;
	private Button returnButton,jiexunpay;
	public static LinearLayout tips_button;
	private static final String TAG = "PaymentActivity";
	/**
	 * Shared by onClick and the static result method; each fragment switch begins a new
	 * transaction and overwrites it.
	 */
	public static FragmentTransaction fragmentTransaction = null;
	public static FragmentManager fragmentManager = null;
	/**
	 * Launch extras, forwarded to the records activity and used as the ResultFragment arguments
	 * after "tip_info" is added.
	 */
	public Bundle bundle;
	public static PaymentActivity instance = null;
	public static ScrollView scrollView;
	/**
	 * Set when the returned XML reports success, and consumed by the next onResume.
	 */
	private boolean total_result = false;
	/**
	 * True only between onResume and onPause; message 8 polls it to know when the result screen
	 * may be shown.
	 */
	private boolean alipay_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier("recharge", "layout",
				getPackageName()));
		fragmentManager = getSupportFragmentManager();
		bundle = getIntent().getExtras();
		instance = this;
		init();
	}

	private void init() {
		alipay = (Button) findViewById(getResources().getIdentifier("alipay",
				"id", getPackageName()));
		unionpay = (Button) findViewById(getResources().getIdentifier(
				"unionpay", "id", getPackageName()));
		yibaopay = (Button) findViewById(getResources().getIdentifier("yibao",
				"id", getPackageName()));
		returnButton = (Button) findViewById(getResources().getIdentifier(
				"preview", "id", getPackageName()));
		payment_button = (Button) findViewById(getResources().getIdentifier(
				"pay_button", "id", getPackageName()));
		recordsButton = (Button) findViewById(getResources().getIdentifier(
				"records", "id", getPackageName()));
		
		jiexunpay=(Button) findViewById(getResources().
				getIdentifier("jiexun", "id", getPackageName()));

		
		scrollView = (ScrollView) findViewById(getResources().getIdentifier(
				"scrollview", "id", getPackageName()));
		tips_button = (LinearLayout) findViewById(getResources().getIdentifier(
				"tip_button", "id", getPackageName()));

		
		alipay.setOnClickListener(this);
		unionpay.setOnClickListener(this);
		jiexunpay.setOnClickListener(this);
		yibaopay.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		recordsButton.setOnClickListener(this);

		// The first method is selected by default, so its fragment, label and highlight are set
		// here without going through onClick.
		AlipayFragment alipay_fragment = new AlipayFragment();

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

		fragmentTransaction.replace(
				getResources().getIdentifier("container", "id",
						getPackageName()), alipay_fragment);
		fragmentTransaction.commit();

		payment_button.setText("支付宝支付");
		alipay.setBackgroundDrawable(getResources()
				.getDrawable(
						getResources().getIdentifier(
								"recharge_button_background_click", "drawable",
								getPackageName())));
		alipay.setTextColor(getResources().getColor(getResources().getIdentifier("blue_one", "color", getPackageName())));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == getResources().getIdentifier("alipay", "id",
				getPackageName())) {
			change_background(v.getId());
			// The label is set after change_background because that method resets it to the
			// generic text.
			payment_button.setText("支付宝支付");
			AlipayFragment alipay_fragment = new AlipayFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			fragmentTransaction.replace(
					getResources().getIdentifier("container", "id",
							getPackageName()), alipay_fragment);

			fragmentTransaction.commit();
		} else if (v.getId() == getResources().getIdentifier("unionpay", "id",
				getPackageName())) {
			change_background(v.getId());
			// The unionpay and jiexun switches commit without custom animations.
			Union_payFragment uFragment = new Union_payFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(getResources().getIdentifier(
					"container", "id", getPackageName()), uFragment);
			fragmentTransaction.commit();

		}else if (v.getId() == getResources().getIdentifier("jiexun", "id",
				getPackageName())) {
			change_background(v.getId());
			JXFragment jxfragment = new JXFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(
					getResources().getIdentifier("container", "id",
							getPackageName()), jxfragment);
			fragmentTransaction.commit();

		} else if (v.getId() == getResources().getIdentifier("yibao", "id",
				getPackageName())) {
			change_background(v.getId());
			MobileFragment mobile_fragment = new MobileFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(
					getResources().getIdentifier("slide_in_right", "anim",
							getPackageName()),
					getResources().getIdentifier("slide_out_left", "anim",
							getPackageName()));
			fragmentTransaction.replace(
					getResources().getIdentifier("container", "id",
							getPackageName()), mobile_fragment);
			fragmentTransaction.commit();
		} else if (v.getId() == getResources().getIdentifier("preview", "id",
				getPackageName())) {
			finish();
		} else if (v.getId() == getResources().getIdentifier("records", "id",
				getPackageName())) {

			Intent intent = new Intent();
			// Passes the whole launch bundle on, so the records screen sees the same extras.
			intent.putExtras(bundle);
			intent.setClass(this, Recharge_recordsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Resets all four buttons and the pay label to the unselected look, then highlights only the
	 * button whose id matches; an id matching none leaves all four unselected.
	 */
	public void change_background(int id) {
		payment_button.setText("充值");
		alipay.setBackgroundDrawable(getResources().getDrawable(
				getResources().getIdentifier(
						"recharge_button_background", "drawable",
						getPackageName())));
		unionpay.setBackgroundDrawable(getResources().getDrawable(
				getResources().getIdentifier(
						"recharge_button_background", "drawable",
						getPackageName())));
		jiexunpay.setBackgroundDrawable(getResources().getDrawable(
				getResources().getIdentifier(
						"recharge_button_background", "drawable",
						getPackageName())));
		yibaopay.setBackgroundDrawable(getResources().getDrawable(
				getResources().getIdentifier(
						"recharge_button_background", "drawable",
						getPackageName())));

		alipay.setTextColor(getResources()
				.getColor(
						getResources().getIdentifier("gray", "color",
								getPackageName())));
		unionpay.setTextColor(getResources()
				.getColor(
						getResources().getIdentifier("gray", "color",
								getPackageName())));
		jiexunpay.setTextColor(getResources()
				.getColor(
						getResources().getIdentifier("gray", "color",
								getPackageName())));
		yibaopay.setTextColor(getResources()
				.getColor(
						getResources().getIdentifier("gray", "color",
								getPackageName())));
		if (id == getResources().getIdentifier("alipay", "id", getPackageName())) {
			alipay.setBackgroundDrawable(getResources()
					.getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
			alipay.setTextColor(getResources()
				.getColor(getResources().getIdentifier("blue_one", "color", getPackageName())));
		}else if (id == getResources().getIdentifier("unionpay", "id", getPackageName())) {
			unionpay.setBackgroundDrawable(getResources()
					.getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
			unionpay.setTextColor(getResources()
				.getColor(getResources().getIdentifier("blue_one", "color", getPackageName())));
		}else if (id == getResources().getIdentifier("yibao", "id", getPackageName())){
			yibaopay.setBackgroundDrawable(getResources()
					.getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
			yibaopay.setTextColor(getResources()
				.getColor(getResources().getIdentifier("blue_one", "color", getPackageName())));
		}else if (id == getResources().getIdentifier("jiexun", "id", getPackageName())){
			jiexunpay.setBackgroundDrawable(getResources()
					.getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
			jiexunpay.setTextColor(getResources()
				.getColor(getResources().getIdentifier("blue_one", "color", getPackageName())));
		}

	}

	/**
	 * A Handler built with no Looper binds to the looper of the thread that first initialises this
	 * class. msg.what selects the case, and msg.obj is expected to be a String.
	 */
	public static Handler paymentHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			String info = "";
			String tip_info = "";
			Map<String, Object> map_list = new HashMap<String, Object>();
			switch (msg.what) {
			// Case 0 reports a timeout and logs the raw payload.
			case 0:
				Toast.makeText(instance, "链接超时，请重新链接", Toast.LENGTH_SHORT)
						.show();
				Log.i(TAG, result);
				break;
			case 1:
				try {
					// The payload must parse into a map holding "code" and "message"; a missing
					// key throws, which lands in the catch and shows the generic error toast.
					map_list = Tool.login_getValue(result);
					info = map_list.get("code").toString();
					tip_info = map_list.get("message").toString();

					// Only code "1" counts as success: the success broadcast goes out and the
					// server message becomes tip_info on the result screen; any other code shows
					// the message instead.
					if ("1".equals(info)) {
						instance.sendpaymentdata("success");
						instance.bundle.putString("tip_info", tip_info);
						result(instance.bundle);
					} else {
						Toast.makeText(instance, tip_info, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(instance, "发生错误,请稍后重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Case 2 treats the payload as a URL and opens it in QuestionActivity.
				Intent intent = new Intent();
				intent.setClass(instance, QuestionActivity.class);
				intent.putExtra("url", result);
				instance.startActivity(intent);
				break;
			case 3:
				// Case 3 broadcasts the payload as given, so a receiver sees any value, not only
				// "success".
				instance.sendpaymentdata(result);
				if ("success".equals(result)) {

					// The result screen is not shown here; message 8 defers it until the activity
					// has resumed.
					paymentHandler.sendEmptyMessage(8);
				}

				break;
			// Case 6 handles the payload exactly like case 1.
			case 6:
				try {
					map_list = Tool.login_getValue(result);
					info = map_list.get("code").toString();
					tip_info = map_list.get("message").toString();
					if ("1".equals(info)) {

						instance.sendpaymentdata("success");
						instance.bundle.putString("tip_info", tip_info);
						result(instance.bundle);
					} else {
						Toast.makeText(instance, tip_info, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					tip_info = "";
					e.printStackTrace();
					Toast.makeText(instance, "发生错误,请稍后重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 8:
				// keeps re-posting itself until the activity has resumed
				System.out.println("------等待页面恢复，然后更改页面--------");
				
				// Example: a "success" arrives while the activity is paused, so alipay_flag is
				// false and message 8 re-posts on every pass; after onResume sets the flag, the
				// next 8 clears it and shows the result once. Clearing the flag stops a later
				// resume from repeating the result.
				if (instance.alipay_flag == true) {
					instance.alipay_flag = false;
					instance.bundle.putString("tip_info", "");
					result(instance.bundle);
				} else {
					paymentHandler.sendEmptyMessage(8);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// With no returned data nothing happens beyond the log entry.
		if (data != null) {
			Bundle bundle_one = data.getExtras();
			// The returned bytes are decoded as UTF-8 and reduced by Tool.XmlResult to a response
			// code; only "0000" is treated as success.
			byte[] xml = bundle_one.getByteArray("xml");
			try {
				String Sxml = new String(xml, "utf-8");
				Log.d(Upomp_Pay_Info.tag, "这是支付成功后，回调返回的报文，需自行解析" + Sxml);
				String respCode = Tool.XmlResult(Sxml);
				if ("0000".equals(respCode)) {
					sendpaymentdata("success");
					// onActivityResult runs before the onResume that follows it, so this flag is
					// picked up there and the result screen is shown then.
					total_result = true;

				}
			} catch (Exception e) {
				Log.d(Upomp_Pay_Info.tag, "Exception is " + e);
			}
		} else {
			Log.d(Upomp_Pay_Info.tag, "data is null");
		}
	}

	/**
	 * Hides the tips and the scroll view, relabels the pay button and replaces the container with
	 * a ResultFragment built from otherbundle. Any exception, for example from a static view that
	 * has not been set, is printed and swallowed.
	 */
	public static void result(Bundle otherbundle) {
		try {
			tips_button.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			payment_button.setText("返回游戏");
			ResultFragment result_fragment = new ResultFragment();
			result_fragment.setArguments(otherbundle);
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			fragmentTransaction.replace(
					instance.getResources().getIdentifier("container", "id",
							instance.getPackageName()), result_fragment);
			// A result that comes while the activity is paused is kept and shown on return.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		System.out.println("------resume---------");
		if (!isFinishing()) {
			// The flag is raised even when no result is pending, so a waiting message 8 can
			// proceed.
			alipay_flag = true;
			// A success from onActivityResult is shown once, and then the flag is cleared.
			if (total_result) {
				total_result = false;
				bundle.putString("tip_info", "");
				result(bundle);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		System.out.println("--------pause---------");
		// Cleared so that message 8 keeps waiting while the activity is not in front.
		alipay_flag = false;
		super.onPause();
	}

	/**
	 * Broadcasts the payment outcome under "result" to this app's package only.
	 */
	public void sendpaymentdata(String flag) {
		// 广播发送
		Intent intent = new Intent("com.sjyx.payment"); // 广播的id
		intent.setPackage(getPackageName());
		intent.putExtra("result", flag);
		sendBroadcast(intent); // 发送广播
	}
}
