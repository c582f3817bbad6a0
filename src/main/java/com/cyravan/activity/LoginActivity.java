/*
 * Hosts a full-screen tabbed screen that swaps a fragment into the "main_frame" container when one
 * of four radio tabs is tapped, and opens click_url when the advert image is tapped. onCreate
 * reads the launch extras, stores the screen size and the current user's uid in AppConfig, and
 * then calls init. init wires the listeners and picks the first fragment: account selection if a
 * stored account exists, login otherwise. The views, the handler and the activity itself are
 * published through static fields, so other classes can reach them only after onCreate and init
 * have run.
 */
package com.cyravan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cyravan.app.AppConfig;
import com.cyravan.app.MyHandler;
import com.cyravan.app.Seference;
import com.cyravan.fragment.Centerfragment;
import com.cyravan.fragment.Giftfragment;
import com.cyravan.fragment.Loginfragment;
import com.cyravan.fragment.Morefragment;
import com.cyravan.fragment.Selectaccoundfragment;

public class LoginActivity extends FragmentActivity implements OnClickListener{
	/**
	 * Set in onCreate before init, so static users see the most recently created activity.
	 */
	public static LoginActivity instance = null;
	private RadioButton giftRaido,centerRadio,moreRadio;
	/**
	 * Static view references filled by init; they stay null until it runs.
	 */
	public static RadioButton logoRadio;
	private Button button;
	public static ProgressBar mProgressBar;
	public static ImageView adverImage;
	public FragmentManager fragmentManager;
	public FragmentTransaction transaction;
	private Seference seference;
	private String appid="";
	private String appkey = "";
	private String agent = "";
	private String server_id = "";
	/**
	 * An empty value makes an advert tap do nothing.
	 */
	public static String click_url = "";
	public static MyHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layouts and ids are looked up by name at runtime, so a missing resource yields id 0
		// rather than a build error.
		setContentView(getResources().getIdentifier("mainframe", "layout",
				getPackageName()));
		fragmentManager = getSupportFragmentManager();
		instance = this;
		// The display size is copied into AppConfig for code that reads it there.
		int ScrrenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int ScreenHeight = getWindowManager().getDefaultDisplay().getHeight(); 
        handler = new MyHandler(this);
        AppConfig.ScrrenWidth =ScrrenWidth;
        AppConfig.ScreenHeight = ScreenHeight;
		
		// The launching intent must carry extras; the four values are kept only in private fields.
		Bundle bundle = getIntent().getExtras();
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		agent = bundle.getString("agent");
		server_id = bundle.getString("server_id");
		seference = new Seference(this);
		// flag is reset to "0" every time the activity is created.
		AppConfig.flag="0";
		// The uid is looked up only when a current-login name is stored; an empty name leaves
		// AppConfig.uid unchanged.
		if(seference.getPreferenceData("currentlogin_file", "current_name").length()!=0)
		{
			AppConfig.uid = seference.getUid("account_file_name", seference.getPreferenceData("currentlogin_file", "current_name"));
		}
		init();
	}

	private void init(){
		logoRadio = (RadioButton)findViewById(getResources().getIdentifier("logo", "id", getPackageName()));
		giftRaido = (RadioButton)findViewById(getResources().getIdentifier("gift", "id", getPackageName()));
		centerRadio = (RadioButton)findViewById(getResources().getIdentifier("center", "id", getPackageName()));
		moreRadio = (RadioButton)findViewById(getResources().getIdentifier("more", "id", getPackageName()));
		mProgressBar = (ProgressBar)findViewById(getResources().getIdentifier("main_progress", "id", getPackageName()));
		adverImage = (ImageView)findViewById(getResources().getIdentifier("main_click", "id", getPackageName()));
		logoRadio.setOnClickListener(this);
		giftRaido.setOnClickListener(this);
		centerRadio.setOnClickListener(this);
		moreRadio.setOnClickListener(this);
		adverImage.setOnClickListener(this);
		seference = new Seference(this);
		// A non-empty "account_1" entry is taken to mean at least one saved account, which routes
		// to the selection fragment instead of login.
		if(seference.getPreferenceData("account_file_name", "account_1").length()>0){

			Selectaccoundfragment slafragment = new Selectaccoundfragment();
			transaction = fragmentManager.beginTransaction();
			transaction.replace(getResources().getIdentifier("main_frame", "id", getPackageName()), slafragment);
			transaction.commit();
		}else{
			// Only the login branch checks a tab; the selection fragment starts with no tab
			// checked.
			logoRadio.setChecked(true);
			Loginfragment loginfragment = new Loginfragment();
			transaction = fragmentManager.beginTransaction();
			transaction.replace(getResources().getIdentifier("main_frame", "id", getPackageName()), loginfragment);
			transaction.commit();
		}
	}
	@Override
	public void onClick(View v) {
		// only a tab click moves the check; the advert leaves it where it is
		if(v != adverImage) clearchecked();
		// Each branch compares the clicked view's id with an id resolved by name, then replaces
		// the container with a new fragment instance.
		if(v.getId() == getResources().getIdentifier("logo", "id", getPackageName())){
			logoRadio.setChecked(true);
			Loginfragment loginfragment = new Loginfragment();
			transaction = fragmentManager.beginTransaction();
			// The logo tab uses the platform slide animations, while the other tabs use the
			// package's own slide_in_right and slide_out_left.
			transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			transaction.replace(getResources().getIdentifier("main_frame", "id", getPackageName()), loginfragment);
			transaction.commit();
		}else if(v.getId() == getResources().getIdentifier("gift", "id", getPackageName())){
			giftRaido.setChecked(true);
			Giftfragment gFragment = new Giftfragment();
			transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(getResources().getIdentifier("slide_in_right", "anim", getPackageName()), 
					getResources().getIdentifier("slide_out_left", "anim", getPackageName()));
			transaction.replace(getResources().getIdentifier("main_frame", "id", getPackageName()), gFragment);
			transaction.commit();
		}else if(v.getId() == getResources().getIdentifier("center", "id", getPackageName())){
			centerRadio.setChecked(true);
			Centerfragment centerfragment = new Centerfragment();
			transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(getResources().getIdentifier("slide_in_right", "anim", getPackageName()), 
					getResources().getIdentifier("slide_out_left", "anim", getPackageName()));
			transaction.replace(getResources().getIdentifier("main_frame", "id", getPackageName()), centerfragment);
			transaction.commit();
		}else if(v.getId() == getResources().getIdentifier("more", "id", getPackageName())){
			moreRadio.setChecked(true);
			Morefragment mfragment = new Morefragment();
			transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(getResources().getIdentifier("slide_in_right", "anim", getPackageName()), 
					getResources().getIdentifier("slide_out_left", "anim", getPackageName()));
			transaction.replace(getResources().getIdentifier("main_frame", "id", getPackageName()), mfragment);
			transaction.commit();
		}else if(v.getId() == getResources().getIdentifier("main_click", "id", getPackageName())){
			// The URL is parsed and handed to a VIEW intent only when one has been set.
			if(!"".equals(click_url)){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(click_url);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	/**
	 * Unchecks all four tabs so that exactly one is checked after a tab click.
	 */
	private void clearchecked(){
		logoRadio.setChecked(false);
		giftRaido.setChecked(false);
		centerRadio.setChecked(false);
		moreRadio.setChecked(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is swallowed
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return false;
		}else{
			// Keys other than back get the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Short toast helper for callers holding the activity.
	 */
	public void Tips_Toast(String hint){
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the login outcome as a broadcast limited to this app's package by setPackage, with the
	 * flag under "result" and the user id, timestamp and sign as extras.
	 */
	public void sendlogindata(String userid,String timestamp,String sign,String flag){
		// 广播发送
		Intent intent = new Intent("com.sjyx.login"); // 广播的id
		intent.setPackage(getPackageName());
		intent.putExtra("result", flag);
		intent.putExtra("userid", userid);
		intent.putExtra("timestamp",timestamp);
		intent.putExtra("sign", sign);
		sendBroadcast(intent); //发送广播
	}
	
	
}
