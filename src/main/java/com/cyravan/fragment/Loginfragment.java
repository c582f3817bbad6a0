/*
 * Shows the login form, fills it from a saved login or from auto-issued credentials, and sends the
 * login request through NetManager, whose replies come back to the handler field as messages. The
 * handler takes network results (what 0, 1, 2), replays cached data (3), drives a countdown (5)
 * and fires an automatic login (6). On the first run a modal dialog counts down while a background
 * thread posts a tick every 900 ms; when the countdown ends, waitHandler polls until the basic
 * data has arrived and then triggers the automatic login. Results go to LoginActivity through its
 * static handler and instance; on success the account is saved in Seference and the activity is
 * finished.
 */
package com.cyravan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cyravan.common.User;
import com.cyravan.net.NetManager;

import java.util.HashMap;
import java.util.Map;

//登陆界面
public class Loginfragment extends Fragment implements View.OnClickListener{
   private static final String TAG="Loginfragment";
	
	private EditText usernameText;
	private EditText pwdText;
	private Button login;
	private Button registerButton;
	private TextView changeps;
	private TextView findps;
	private TextView selectacc;
	private LinearLayout linearselectacc;
	private String appid="";
	private String appkey="";
	/**
	 * Sent to NetManager.Basic as is; it stays "1" unless a saved current login exists, in which
	 * case onCreateView sets it to "0" first.
	 */
	private String data="1";
	private String agent="";
	private String server_id="";
	public  TextView autoText;//首页公告
	public ImageView laba;
	private Seference seference;
	private FragmentTransaction transaction;
	private BitmapManager bitmapManager;
	private Phonedialog pdialog;
	/**
	 * Shared by the countdown thread, handler case 5, the dialog button and waitHandler: true
	 * keeps the tick loop running, and false together with Get_result lets the automatic login go
	 * ahead.
	 */
	private boolean flag=true;//用于控制倒计时线程循环
	/**
	 * Set true once basic data has been processed (case 2 or 3) and set false again when
	 * waitHandler consumes it, on a parse failure, or in onDestroy.
	 */
	private boolean Get_result=false;
	/**
	 * Countdown tick counter starting at 1, so the first tick shows 4-1 = 3 seconds left.
	 */
	private int elapsed=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载布局
		View view=inflater.inflate(getActivity().getResources().getIdentifier(
				"loginfragment", "layout",getActivity().getPackageName()), null);
		// 参数传递
				Bundle bundle = null;
				// A saved state is used only if it holds "appid"; otherwise fragment arguments win
				// over the activity's intent extras.
				if (null != savedInstanceState && savedInstanceState.containsKey("appid")) {
					bundle = savedInstanceState;
				} else if (null != this.getArguments()) {
					bundle = this.getArguments();
				} else {
					bundle = this.getActivity().getIntent().getExtras();
				}
				appid = bundle.getString("appid");
				appkey = bundle.getString("appkey");
				server_id = bundle.getString("server_id");
				agent = bundle.getString("agent");
				//控件实例化
				registerButton=(Button)view.findViewById(
						getActivity().getResources().getIdentifier(
								"register", "id", getActivity().getPackageName()));
				changeps=(TextView) view.findViewById(
						getActivity().getResources().getIdentifier(
								"changeps", "id", getActivity().getPackageName()));
				findps=(TextView) view.findViewById(
						getActivity().getResources().getIdentifier(
								"findps", "id", getActivity().getPackageName()));
				selectacc=(TextView)view.findViewById(
						getActivity().getResources().getIdentifier(
								"selectacc", "id", getActivity().getPackageName()));
				linearselectacc=(LinearLayout) view.findViewById(
						getActivity().getResources().getIdentifier(
								"linearselectacc", "id", getActivity().getPackageName()));
				login=(Button) view.findViewById(
						getActivity().getResources().getIdentifier(
								"login", "id", getActivity().getPackageName()));
				
				usernameText=(EditText) view.findViewById(
						getActivity().getResources().getIdentifier(
								"username", "id", getActivity().getPackageName()));
				pwdText=(EditText) view.findViewById(
						getActivity().getResources().getIdentifier(
								"password", "id", getActivity().getPackageName()));
				autoText=(TextView)view.findViewById(getResources().getIdentifier(
						"autotext", "id", getActivity().getPackageName()));
				laba=(ImageView)view.findViewById(getResources().getIdentifier(
						"laba", "id", getActivity().getPackageName()));
				//设置监听
				registerButton.setOnClickListener(this);
				changeps.setOnClickListener(this);
				findps.setOnClickListener(this);
				login.setOnClickListener(this);
				selectacc.setOnClickListener(this);
				//输入已经存在的账号
				seference = new Seference(getActivity());
				// An empty stored name means no account has logged in yet on this device, so the
				// form is filled from AppConfig.map instead.
				if(seference.getPreferenceData("currentlogin_file", "current_name").length()!=0){
					usernameText.setText(seference.getPreferenceData("currentlogin_file", "current_name"));
					pwdText.setText(seference.getPreferenceData("currentlogin_file","current_password"));
					// Changed before the Basic call below, so that request goes out with "0"
					// rather than the default "1".
					data="0";
					// Basic data is fetched only once per AppConfig lifetime; when it is already
					// cached, message 3 replays it without a network call.
					if(AppConfig.basic_map.size()==0){
						NetManager netManager=new NetManager();
						netManager.Basic(getActivity(), appid, appkey, agent, data, handler);//联网获得广告条显示内容
					}
					else{
						//第二次登陆时，应显示账号库中已有的活动信息
						Message msg=handler.obtainMessage();
						// Handled asynchronously after onCreateView returns, so the views exist
						// when case 3 writes to autoText and laba.
						msg.what=3;
						msg.sendToTarget();
					}
					//显示选择账号列表
					linearselectacc.setVisibility(View.VISIBLE);
				}
				else{
					// An empty AppConfig.map means no credentials were issued automatically yet;
					// the Basic reply (case 2) may fill both the map and the form.
					if(AppConfig.map.size()==0){
						NetManager netManager=new NetManager();
						netManager.Basic(getActivity(), appid, appkey, agent, data, handler);//联网获得广告条显示内容
					}
					else{
						usernameText.setText(AppConfig.map.get("username"));
						pwdText.setText(AppConfig.map.get("password"));
						//第二次登陆时，应显示账号库中已有的活动信息
						Message msg=handler.obtainMessage();
						msg.what=3;
						msg.sendToTarget();
					}
				}
			//第一次请求数据时，弹出dialog进行倒计时，自动登陆
			if(AppConfig.isFisrt){
				// Cleared at once, so the countdown dialog appears only the first time this
				// fragment is created while the flag is true.
				AppConfig.isFisrt=false;
				pdialog = new Phonedialog(getActivity(), getActivity().getResources().getIdentifier("Dialog", "style", getActivity().getPackageName()), 
						getActivity().getResources().getIdentifier("dialog", "layout", getActivity().getPackageName()), "","auto_login", new Phonedialog.Phonelistener()
				{
					@Override
					public void onClick(View v, String phone, String content) 
					{				
						// Pressing this button stops the tick loop and closes the dialog; because
						// the countdown never reaches its final branch, waitHandler is never
						// started and no automatic login happens.
						if (v.getId() ==getActivity().getResources().getIdentifier("dialog_phone", "id", getActivity().getPackageName()))
						{
							//关闭线程
							flag=false;
							//点击后，取消dialog
							pdialog.dismiss();
						}
					}
				});
				// Not cancelable, so only the dialog's own button or the end of the countdown can
				// close it.
				pdialog.setCancelable(false);//模态框
				pdialog.show();//显示dialog
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Each pass posts what 5 to the main thread; case 5 clears flag at the
						// fifth tick, so the thread exits after its next sleep, about 3.6 s after
						// the start.
						while(flag){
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
	//Button触发事件
	@Override
	public void onClick(View v) {
		// A transaction is begun for every click but committed only in the navigation branches.
		transaction=getFragmentManager().beginTransaction();
		if(v.getId()==getActivity().getResources().getIdentifier("register", "id", getActivity().getPackageName())){
			Registerfragment registerfragment=new Registerfragment();
			transaction.setCustomAnimations(getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()), 
					getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()), registerfragment);
			transaction.commit();
		}
		else if(v.getId()==getActivity().getResources().getIdentifier("changeps", "id", getActivity().getPackageName())){
			Modifyfragment modifyfragment=new Modifyfragment();
			transaction.setCustomAnimations(getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()), 
					getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()), modifyfragment);
			transaction.commit();
		}
		else if(v.getId()==getActivity().getResources().getIdentifier("findps", "id", getActivity().getPackageName())){
			FindPsfragment findPsfragment=new FindPsfragment();
			transaction.setCustomAnimations(getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()), 
					getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()), findPsfragment);
			transaction.commit();
		}
		else if(v.getId()==getActivity().getResources().getIdentifier("login", "id", getActivity().getPackageName())){
			// Both fields are trimmed before the emptiness check and before they are sent, so
			// input made only of spaces counts as missing.
			if(usernameText.getText()!=null&&!"".equals(usernameText.getText().toString().trim())){
				if(pwdText.getText()!=null&&!"".equals(pwdText.getText().toString().trim())){
					NetManager netManager=new NetManager();
					// A manual login passes "1" in this position, while the automatic login in
					// case 6 passes "3"; both replies come back to the same handler.
					netManager.login(getActivity(), appid, appkey,usernameText.getText().toString().trim() , pwdText.getText().toString().trim(), agent, server_id,"1", handler);
				}
				else Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			}
			else	Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();	
		}else if(v.getId()==getActivity().getResources().getIdentifier("selectacc", "id", getActivity().getPackageName())){
			Selectaccoundfragment selectfragment=new Selectaccoundfragment();
			// Uses the platform's built-in animations here, unlike the other branches, which look
			// up package resources.
			transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			transaction.replace(getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()), selectfragment);
			transaction.commit();
		}
	}
	//处理网络结果、倒计时和自动登陆的消息
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result=(String) msg.obj;
			Map<String, Object> map_list=new HashMap<String, Object>();
			String info="";
			String message_info="";
			// msg.obj is read as a String for every message, but only cases 1 and 2 use it.
			switch (msg.what) {
			// Network failure: any countdown dialog is closed and LoginActivity gets both what 0
			// and a "fail" call with empty uid, timestamp and sign.
			case 0:
				if(pdialog!=null){
					pdialog.dismiss();
				}
					//通知LoginActivity登陆失败
					Message messageone=LoginActivity.handler.obtainMessage();
					messageone.what=0;
					messageone.sendToTarget();
					LoginActivity.instance.sendlogindata("", "", "", "fail");
				break;
			case 1:
				try {
					if(pdialog!=null){
						pdialog.dismiss();
					}
				// The reply is parsed into a map whose "code" is "1" on success; an absent key
				// makes toString throw, which the catch below turns into a generic error toast.
				map_list=Tool.login_getValue(result);
				info=map_list.get("code").toString();
				if(map_list.get("message")!=null){
					message_info=map_list.get("message").toString();
				}
				if("1".equals(info)){
					String username=usernameText.getText().toString().trim();
					String password=pwdText.getText().toString().trim();
					String uid=map_list.get("uid").toString();
					String timestamp=map_list.get("timestamp").toString();
					String sign=map_list.get("sign").toString();
					Sijiu sijiu=new Sijiu(getActivity());
					sijiu.showLoginFinish(username, 0, 50, 0);
					//key:账号，value:密码，保存到帐号库
					seference.saveAccount(username, password);
					//保存当前登陆人的帐号密码
					seference.saveCurrentLogin(username, password);
					//保存该账号的uid
					seference.saveUid("account_file_name", username, uid);
					// Set before sendlogindata, and AppConfig.clear() runs only after the activity
					// is told to finish.
					AppConfig.uid=uid;
					LoginActivity.instance.sendlogindata(uid, timestamp, sign, "success");
					LoginActivity.instance.finish();
					//清除数据
					AppConfig.clear();
				}
				else{
					// On failure the server's message, if any, is shown; message_info stays empty
					// when the reply has no "message".
					Toast.makeText(getActivity(), message_info, Toast.LENGTH_SHORT).show();
				}
				
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "发生错误,请稍后重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				try {
					// The parsed map is cached before it is inspected, so a later fragment can
					// replay it through case 3 even if reading fields below throws.
					map_list=Tool.Basic_getValue(result);	
					//将数据存入AppConfig中
					AppConfig.basic_map=map_list;			
					// Set before any field is read; if an exception follows, the catch sets it
					// back to false and waitHandler will not log in.
					Get_result=true;
					if(map_list.get("advert")!=null){
						Adver adver=(Adver) map_list.get("advert");
						Tips tips_login=(Tips) map_list.get("login_ann");
						Tips tips_pay=(Tips) map_list.get("pay_ann");
					    String img=adver.getImg();
				        String link=adver.getLink();
				  	    String login_ann=tips_login.getLogin_ann();
				  	    String pay_ann=tips_pay.getPay_ann();
				  	    // An announcement is shown with the laba image only when non-empty;
				  	    // otherwise the layout's defaults stay.
				  	    if(!"".equals(login_ann)){
				  	    	autoText.setText(login_ann);
				  	    	laba.setVisibility(View.VISIBLE);
				  	    }
				  	    // Keeps the third '#'-separated field non-empty, e.g. img "a", link "b",
				  	    // pay_ann "" becomes "a#b#empty".
				  	    if("".equals(pay_ann)) pay_ann="empty";
				  	    //将数据传到LoginActivity,使广告条显示
				        messageone=LoginActivity.handler.obtainMessage();
						messageone.what=2;
						messageone.obj=img+"#"+link+"#"+pay_ann;
						messageone.sendToTarget();	
						
				    }
					if(map_list.get("pass_msg")!=null){
						Pass pass=(Pass) map_list.get("pass_msg");
						String phone=pass.getMobile();
						String content=pass.getContent();
		 		         //将手机号码和短信内容存入AppConfig
				  	    AppConfig.phone=phone;
				  	    AppConfig.content=content;
					}		  
				        //登陆、注册状况
					if(map_list.get("user")!=null){
						// Present when the server issued an account automatically; a code of "1"
						// fills the form and saves the credentials so later creations of this
						// fragment reuse them.
						User user=(User)map_list.get("user");
						String code=user.getCode();
						//获取成功，取得账号，密码和uid
						if("1".equals(code)){
							Log.i(TAG+"-自动获取账号", "获取成功");
							String uid=user.getUid();
							String username=user.getUsername();
							String passwd=user.getPasswd();
							//显示账号密码
							usernameText.setText(username);
							pwdText.setText(passwd);
							//保存自动获取的账号信息
							AppConfig.map.put("username", username);
							AppConfig.map.put("password", passwd);
							AppConfig.map.put("uid", uid);
							// Also stored in AppConfig.uid, next to the map entry, for code that
							// reads the uid there.
							AppConfig.uid=uid;
						}
						else{
							Log.i(TAG+"-自动获取账号", "获取失败");
						}
					}
				} catch (Exception e) {
					// A bad reply ends the waiting: the activity's progress bar is hidden and the
					// countdown dialog closed, so waitHandler's polling loop stops.
					e.printStackTrace();
					Get_result=false;
					LoginActivity.mProgressBar.setVisibility(View.GONE);
					//没有可用的信息，结束自动登陆
					if(pdialog!=null){
						pdialog.dismiss();
					}
				}
				break;
			// Repeats case 2's advert and SMS handling from the cached basic_map without a network
			// call; the "user" entry is skipped because the form is already filled.
			case 3:
				    //获取账号库中的信息
					map_list=AppConfig.basic_map;
					Get_result=true;
					if(map_list.get("advert")!=null){
						Adver adver=(Adver) map_list.get("advert");
						Tips tips_login=(Tips) map_list.get("login_ann");
						Tips tips_pay=(Tips) map_list.get("pay_ann");
					    String img=adver.getImg();
				        String link=adver.getLink();
				  	    String login_ann=tips_login.getLogin_ann();
				  	    String pay_ann=tips_pay.getPay_ann();
				  	    if(!"".equals(login_ann)){
				  	    	autoText.setText(login_ann);
				  	    	laba.setVisibility(View.VISIBLE);
				  	    }
				  	    if("".equals(pay_ann)) pay_ann="empty";
				  	    //将数据传到LoginActivity,使广告条显示
				        messageone=LoginActivity.handler.obtainMessage();
						messageone.what=2;
						messageone.obj=img+"#"+link+"#"+pay_ann;
						messageone.sendToTarget();	
						
				    }
					if(map_list.get("pass_msg")!=null){
						Pass pass=(Pass) map_list.get("pass_msg");
						String phone=pass.getMobile();
						String content=pass.getContent();
		 		         //将手机号码和短信内容存入AppConfig
				  	    AppConfig.phone=phone;
				  	    AppConfig.content=content;
					}		  
				break;
			case 5://第一次联网请求数据时弹出dialog进行倒计时
				// With elapsed 1 to 4 the text counts 3, 2, 1, 0; on tick 5 the else branch runs
				// once.
				if(elapsed<=4){
				pdialog.setText("剩下"+(4-elapsed)+"秒自动登陆游戏");
				}else{
					// The dialog button is disabled so the user can no longer cancel once the
					// login wait begins.
					pdialog.setEnable(false);
					pdialog.setText("登陆游戏中,请稍等.....");
					// Starts the polling loop in waitHandler, which fires the login only after
					// both the countdown and the basic data are done.
					waitHandler.sendEmptyMessage(1);
					flag=false;//让倒计时线程结束
				}
				elapsed++;
				break;
			case 6://自动登陆
				NetManager netManager=new NetManager();
				// Reads the form fields at the moment of sending, so credentials placed there by
				// case 2 or 3 are the ones used.
				netManager.login(getActivity(), appid, appkey,usernameText.getText().toString().trim() , pwdText.getText().toString().trim(), agent, server_id,"3", handler);
				break;
			}
		}
	};
	//等待网络结果后自动登陆
	private Handler waitHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			// Goes through handler case 6 so the login request is built with this fragment's
			// appid, appkey, agent and server_id.
			case 0:
				//联网
				handler.sendEmptyMessage(6);
				break;
			//等待网络结果
			case 1:
				//不点击取消按钮并且获取信息成功后，联网登陆游戏
				if(Get_result&&!flag){
					Get_result=false;
					waitHandler.sendEmptyMessage(0);
				}
				//倒计时框还在时以循环的形式进行等待
				else if(pdialog.isShowing()){
					// Retries every 4 s while the dialog is still visible; once the dialog is
					// dismissed (failure, manual close or onDestroy) the loop ends.
					waitHandler.sendEmptyMessageDelayed(1, 4000);
				}
				break;
				
			}
		}
	};
	/**
	 * Clearing flag ends the tick thread and clearing Get_result stops any pending waitHandler
	 * check from starting a login.
	 */
	@Override
	public void onDestroy() {
		//结束线程
		flag=false;
		//结束等待结果的循环
		Get_result=false;
		if(pdialog!=null){
			pdialog.dismiss();
		}
		super.onDestroy();

	}
}
