/*
 * Shows the device's saved accounts (at most three rows) with the current login highlighted, and
 * lets the user pick a row, log in with it, or switch to Loginfragment. onCreateView fills the
 * rows from Seference, asks NetManager for basic data, and, on the first creation only, shows a
 * countdown dialog that leads to an automatic login. Network replies and countdown ticks all
 * arrive as messages on handler, keyed by msg.what. waitHandler polls until both the basic data
 * has arrived (Get_result) and the countdown has ended (flag false), then makes handler send the
 * login. The username and password fields hold whichever account is selected and are what every
 * login call sends.
 */
package com.cyravan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravan.activity.LoginActivity;
import com.cyravan.activity.Sijiu;
import com.cyravan.adapter.Phonedialog;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.common.Adver;
import com.cyravan.common.BitmapManager;
import com.cyravan.common.Pass;
import com.cyravan.common.Tips;
import com.cyravan.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Selectaccoundfragment extends Fragment implements View.OnClickListener {
	private RelativeLayout oneLayout, twoLayout, thLayout;
	private ImageView firView,seView,thView;
	private TextView first_u,second_u,third_u;
	private Button login,other_login;
	private Phonedialog pdialog;
	private static final String TAG = "Selectaccoundfragment";
	private Seference seference;
	private String username = "", password = "" ,uid="";
	private String appid = "", appkey = "", server_id = "", agent = "",data="";
	/**
	 * Account names in the order of Seference's content list, filled by GetData; index 0 to 2 maps
	 * onto rows one to three.
	 */
	private List<String> AccountList = new ArrayList<String>();
	private List<String> PasswordList = new ArrayList<String>();
	private FragmentTransaction transaction;
	private List<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
	public TextView autoText;
	/**
	 * flag keeps the countdown thread looping and is cleared when the countdown ends, when the
	 * dialog button is pressed, or on destroy; Get_result becomes true once the basic-data reply
	 * has been parsed.
	 */
	private boolean flag=true,Get_result=false;
	private ImageView laba;
	private BitmapManager bitmapManager;
	/**
	 * Countdown tick counter, starting at 1; handler case 5 reads it and then increments it.
	 */
	private int elapsed=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layouts, ids, colors, styles and animations are all looked up by name at run time with
		// getIdentifier, and onClick compares view ids against the same lookups.
		View view = inflater.inflate(getActivity().getResources().getIdentifier("seclogin", "layout", getActivity().getPackageName()), null);
		Bundle bundle= null;
		
		// Arguments come from the saved state if it holds an appid, else from the fragment
		// arguments, else from the hosting activity's intent extras.
		if(savedInstanceState!=null&&savedInstanceState.containsKey("appid")){
			bundle=savedInstanceState;
		}else if(getArguments()!=null){
			bundle=getArguments();
		}else{
			bundle=getActivity().getIntent().getExtras();
		}
		    appid = bundle.getString("appid");
			appkey = bundle.getString("appkey");
			server_id = bundle.getString("server_id");
			agent = bundle.getString("agent");
			oneLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("seclinear_one", "id", getActivity().getPackageName()));
			twoLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("seclinear_two", "id", getActivity().getPackageName()));
			thLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("seclinear_three", "id", getActivity().getPackageName()));
			first_u = (TextView) view.findViewById(getActivity().getResources().getIdentifier("first_user", "id", getActivity().getPackageName()));
			second_u = (TextView) view.findViewById(getActivity().getResources().getIdentifier("second_user", "id", getActivity().getPackageName()));
			third_u = (TextView) view.findViewById(getActivity().getResources().getIdentifier("third_user", "id", getActivity().getPackageName()));
			firView = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("first_right", "id", getActivity().getPackageName()));
			seView = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("second_right", "id", getActivity().getPackageName()));
			thView = (ImageView) view.findViewById(getActivity().getResources().getIdentifier("third_right", "id", getActivity().getPackageName()));
			login = (Button) view.findViewById(getActivity().getResources().getIdentifier("login", "id", getActivity().getPackageName()));
			other_login = (Button) view.findViewById(getActivity().getResources().getIdentifier("other_login", "id", getActivity().getPackageName()));
			autoText = (TextView) view.findViewById(getResources().getIdentifier("autotext","id", getActivity().getPackageName()));
			laba = (ImageView) view.findViewById(getResources().getIdentifier("laba","id", getActivity().getPackageName()));
			seference = new Seference(getActivity());
			contentList = seference.getContentList();
			// GetData must run before the branches below, which index AccountList by
			// contentList.size().
			GetData();
			username = seference.getPreferenceData("currentlogin_file", "current_name");
			password = seference.getPreferenceData("currentlogin_file", "current_password");
			uid = seference.getUid("account_file_name", username);//获取uid 
		// With one account only the first row is used; with two or three the extra rows are shown
		// and made clickable, and the row whose name equals the current login is drawn black with
		// its check icon visible.
		if (contentList.size() == 1) {
			first_u.setText(username);
			first_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
			firView.setVisibility(View.VISIBLE);
		} else if (contentList.size() == 2) {
			twoLayout.setVisibility(View.VISIBLE);
			String name_one=AccountList.get(0);
			String name_two=AccountList.get(1);
			oneLayout.setClickable(true);
			twoLayout.setClickable(true);
			if(username.equals(name_one)){
				first_u.setText(username);
				first_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
				firView.setVisibility(View.VISIBLE);
				second_u.setText(name_two);
			}else if(username.equals(name_two)){
				first_u.setText(name_one);
				second_u.setText(username);
				second_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
				seView.setVisibility(View.VISIBLE);
			}	
		} else if (contentList.size() == 3) {
			twoLayout.setVisibility(View.VISIBLE);
			thLayout.setVisibility(View.VISIBLE);
			oneLayout.setClickable(true);
			twoLayout.setClickable(true);
			thLayout.setClickable(true);
			String name_one=AccountList.get(0);
			String name_two=AccountList.get(1);
			String name_three=AccountList.get(2);
			if(username.equals(name_one)){
				first_u.setText(username);
				first_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
				firView.setVisibility(View.VISIBLE);
				second_u.setText(name_two);
				third_u.setText(name_three);
			}else if(username.equals(name_two)){
				first_u.setText(name_one);
				second_u.setText(username);
				second_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
				seView.setVisibility(View.VISIBLE);
				third_u.setText(name_three);
			}else if(username.equals(name_three)){
				first_u.setText(name_one);
				second_u.setText(name_two);
				third_u.setText(username);
				third_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
				thView.setVisibility(View.VISIBLE);
			}	
	}
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		thLayout.setOnClickListener(this);
		login.setOnClickListener(this);
		other_login.setOnClickListener(this);
		
		data="0";
		NetManager manager=new NetManager();
		// The reply to this basic-data request comes back to handler as msg.what 2; data is "0"
		// here.
		manager.Basic(getActivity(), appid, appkey,agent,data, handler);
		
		// The countdown runs only while AppConfig.isFisrt is true, and the flag is cleared at
		// once, so creating the fragment again does not start a second countdown unless something
		// sets it back.
		if(AppConfig.isFisrt==true){
			AppConfig.isFisrt=false;
			  pdialog = new Phonedialog(
						getActivity(),
						getActivity().getResources().getIdentifier("Dialog", "style", getActivity().getPackageName()),
						getActivity().getResources().getIdentifier("dialog", "layout", getActivity().getPackageName()),
						"", "auto_login",new Phonedialog.Phonelistener() {
							
							@Override
							public void onClick(View v, String number,String type) {
								// Pressing dialog_phone clears flag, which ends the tick thread
								// before the countdown finishes, so waitHandler is never started
								// and no automatic login happens.
								if(v.getId()==getActivity().getResources().getIdentifier("dialog_phone", "id", getActivity().getPackageName())){
									flag=false;
									pdialog.dismiss();
								}
							}
						});
			  pdialog.setCancelable(false);
			  pdialog.show();
		 
	    // ticks the auto-login countdown until cancelled
	    new Thread(new Runnable() {
				public void run() {
					// Posts one tick (msg.what 5) roughly every 900 ms; the UI work happens in
					// handler, not on this thread.
					while (flag) {
						handler.sendEmptyMessage(5);
						try {
							Thread.sleep(900);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();		
		}
		return view;
	}

	/**
	 * Copies the account and password of each saved entry into the parallel lists, keeping the
	 * order of seference.getContentList().
	 */
	private void GetData() {
		contentList = seference.getContentList();
		for (int i = 0; i < contentList.size(); i++) {
			AccountList.add(contentList.get(i).get("account"));
			PasswordList.add (contentList.get(i).get("password"));
		}
	}

	@Override
	public void onClick(View v) {
		// A manual login sends the selected username and password with "1" as the type argument;
		// the reply arrives as msg.what 1 or 0.
		if(v.getId()==getActivity().getResources().getIdentifier("login", "id", getActivity().getPackageName())){
			NetManager manager = new NetManager();
			manager.login(getActivity(), appid, appkey, username, password,
					agent, server_id, "1", handler);
		}else if(v.getId()==getActivity().getResources().getIdentifier("other_login", "id", getActivity().getPackageName())){
			// Checks the activity's logo radio button and slides Loginfragment into main_frame in
			// place of this fragment.
			LoginActivity.logoRadio.setChecked(true);
			Loginfragment loginfragment = new Loginfragment();
			transaction = getFragmentManager().beginTransaction();
			transaction
					.setCustomAnimations(
							getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()),
							getActivity().getResources().getIdentifier("slide_out_left", "anim",getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()), loginfragment);
			transaction.commit();
		}else{
			Rest(v.getId());
		}
	}
	
	/**
	 * Handles a tap on an account row: every row is reset to gray with its icon hidden, then the
	 * tapped row is highlighted. Its name becomes username, its password is read from the fixed
	 * key password_1, password_2 or password_3, its uid goes into AppConfig.uid, and the pair is
	 * stored as the current login. Ids that match no row leave all rows gray.
	 */
	public void Rest(int id){
		first_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("gray", "color", getActivity().getPackageName())));
 		second_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("gray", "color", getActivity().getPackageName())));
 		third_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("gray", "color", getActivity().getPackageName())));
 		firView.setVisibility(View.INVISIBLE);
 		seView.setVisibility(View.INVISIBLE);
 		thView.setVisibility(View.INVISIBLE);
		if(id==getActivity().getResources().getIdentifier("seclinear_one", "id", getActivity().getPackageName())){
			first_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
			firView.setVisibility(View.VISIBLE);
			username=first_u.getText().toString();
			password=seference.getContentPW("password_1");
			AppConfig.uid=seference.getUid("account_file_name", username);
			seference.saveCurrentLogin(username, password);			
		}else if(id==getActivity().getResources().getIdentifier("seclinear_two", "id", getActivity().getPackageName())){
			second_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
			seView.setVisibility(View.VISIBLE);
			username=second_u.getText().toString();
			password=seference.getContentPW("password_2");
			AppConfig.uid=seference.getUid("account_file_name", username);
			seference.saveCurrentLogin(username, password);
		}else if(id==getActivity().getResources().getIdentifier("seclinear_three", "id", getActivity().getPackageName())){
			third_u.setTextColor(getActivity().getResources().getColor(getActivity().getResources().getIdentifier("black", "color", getActivity().getPackageName())));
			thView.setVisibility(View.VISIBLE);
			username=third_u.getText().toString();
			password=seference.getContentPW("password_3");
			AppConfig.uid=seference.getUid("account_file_name", username);
			seference.saveCurrentLogin(username, password);
		}
 	}
	/**
	 * Created as a field with the no-argument Handler constructor, so it and waitHandler are bound
	 * to the looper of the thread that builds the fragment, and their messages run one at a time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Map<String, Object> map_list = new HashMap<String, Object>();
			String info = "";
			switch (msg.what) {
			case 0: { // login_fail
				if (pdialog != null) {
					pdialog.dismiss();
				}
				// Tells LoginActivity's handler about the failure (what 0) and reports "fail" with
				// empty uid, timestamp and sign.
				Message message = LoginActivity.handler.obtainMessage();
				message.what = 0;
				message.sendToTarget();
				LoginActivity.instance.sendlogindata("", "",
						"", "fail");

			}
				break;
			case 1: { // login response
				try {
					if (pdialog != null) {
						pdialog.dismiss();
					}
					map_list = Tool.login_getValue(result);
					info = map_list.get("code").toString();

					// Only a code of "1" counts as success; any other code shows the server's
					// message field as a toast, and a missing key or a parse error falls into the
					// catch and shows the generic toast.
					if ("1".equals(info)) {
						String uid = map_list.get("uid").toString();
						String timestamp = map_list.get("timestamp")
								.toString();
						String sign = map_list.get("sign").toString();
						// 帐号登陆成功
						Sijiu sijiu = new Sijiu(getActivity());
						// 展示登陆成功页面
						sijiu.showLoginFinish(username, 0, 50, 0);
						// On success the account is saved, made the current login and mapped to
						// the returned uid, so the next creation lists and highlights it;
						// LoginActivity then gets the uid, timestamp and sign and is finished.
						seference = new Seference(getActivity());
						seference.saveAccount(username,
								password);
						seference.saveCurrentLogin(
								username, password);
						seference.saveUid("account_file_name", username, uid);
						AppConfig.uid=uid;
						// 调用社区登陆传回的数据
						LoginActivity.instance.sendlogindata(
								uid, timestamp, sign, "success");
						// 销毁登陆页面
						LoginActivity.instance.finish();
						// Runs after the activity has been told to finish.
						AppConfig.clear();
					} else {
						String message = map_list.get("message").toString();
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(login.getContext(), "发生错误,请稍后重试!", Toast.LENGTH_SHORT).show();
				}

			}
				break;
			case 5:
				// Trace: elapsed 1 to 4 shows 3, 2, 1 and 0 seconds left; on the fifth tick
				// (elapsed 5) the dialog is disabled and the login is requested, about 3.6 s after
				// the first tick.
				if (elapsed <= 4) {
					pdialog.setText("剩下" + (4 - elapsed) + "秒自动登陆游戏");
				} else {
					pdialog.setEnable(false);
					pdialog.setText("登陆游戏中,请稍等.....");
					// waitHandler's message is handled only after this method returns, so flag is
					// already false when waitHandler checks it.
					waitHandler.sendEmptyMessage(1);
					flag=false;
				}
				elapsed++;
				break;
			case 2: {
				try {
					// The parsed map is kept in AppConfig.basic_map, and Get_result is set before
					// the advert fields are read, so waitHandler can proceed even if the advert
					// part later throws.
					map_list = Tool.Basic_getValue(result);
					AppConfig.basic_map=map_list;
					Get_result=true;
					if (map_list.get("advert") != null) {
						Adver adver = (Adver) map_list.get("advert");
						Tips tips_login = (Tips) map_list.get("login_ann");
						Tips tips_pay = (Tips) map_list.get("pay_ann");
						String img = adver.getImg();
						String link = adver.getLink();
						String login_ann = tips_login.getLogin_ann();
						String pay_ann = tips_pay.getPay_ann();
						if(!"".equals(login_ann)){
						    autoText.setText(login_ann);
						    laba.setVisibility(View.VISIBLE);
						}
						// An empty pay announcement is sent as "empty" so the third '#'-separated
						// field is never blank.
						if("".equals(pay_ann)){
							pay_ann="empty";
						}
						Message messageone = LoginActivity.handler.obtainMessage();
						messageone.what = 2;
						// Sends img, link and pay_ann joined by '#' to LoginActivity as what 2;
						// the catch below sends what 2 with no object.
						messageone.obj = img+"#"+link+"#"+pay_ann;
						messageone.sendToTarget();
					}
					// When present, the pass message's mobile and content are stored in
					// AppConfig.phone and AppConfig.content.
					if(map_list.get("pass_msg")!=null){
						Pass pass=(Pass) map_list.get("pass_msg");
						String mobile=pass.getMobile();
						String content=pass.getContent();
						AppConfig.phone=mobile;
						AppConfig.content=content;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message_two = LoginActivity.handler.obtainMessage();
					message_two.what = 2;
					message_two.sendToTarget();
					// no basic data: the auto-login ends here
					if (pdialog != null) {
						pdialog.dismiss();
					}
				}

			}
				break;
			case 6:
				// The automatic login, reached only through waitHandler case 0; it sends the
				// current username and password with "3" as the type argument.
				NetManager manager = new NetManager();
				manager.login(getActivity(), appid, appkey, username,
						password, agent, server_id, "3",
						handler);
				break;
			}
		}
	};
	
	/**
	 * Case 1 polls until the automatic login may run; case 0 passes control back to handler as
	 * msg.what 6.
	 */
	private Handler waitHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handler.sendEmptyMessage(6);
				break;
			case 1:
				// auto-login only once the basic data arrived and the countdown ended; wait while
				// the countdown dialog is still up
				if(Get_result==true && flag==false){
					// Get_result is cleared first so a second poll message cannot send a second
					// login.
					Get_result=false;
					waitHandler.sendEmptyMessage(0);
				}else if(pdialog.isShowing()){
				// Basic data not yet in: poll again in 4 s while the dialog is up; once the dialog
				// has been dismissed (basic-data error, login reply or destroy) polling stops.
				waitHandler.sendEmptyMessageDelayed(1, 4*1000);
				}
				break;
			}
			
		}
		
	};
	
	/**
	 * Stops the tick thread, blocks any pending poll from logging in, and closes the countdown
	 * dialog before the fragment goes away.
	 */
	public void onDestroy() {
		flag=false;
		Get_result=false;
		if(pdialog!=null){
			pdialog.dismiss();
		}
		super.onDestroy();
	}
}
