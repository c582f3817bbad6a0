/*
 * Registration screen that checks an account and password, registers them through NetManager and,
 * on success, logs in straight away with the same credentials. The back button replaces main_frame
 * with Loginfragment, and the register button runs local checks before calling
 * NetManager.Register. One handler serves both requests. Case 1 reads the registration reply and,
 * on code "1", starts the login. Case 2 handles the login reply: it stores the credentials, sets
 * AppConfig.uid, hands uid, timestamp and sign to LoginActivity and finishes that activity. Case 0
 * reports a network failure.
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
import android.widget.Toast;

import com.cyravan.activity.LoginActivity;
import com.cyravan.activity.Sijiu;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.net.NetManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/*
 * 注册
 */
public class Registerfragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "Registerfragment";
	private Button backButton;// 返回按钮
	private Button registerButton;// 注册按钮
	/**
	 * Taken from the bundle in onCreateView; appid, appkey and agent go to both requests, and
	 * server_id only to the login.
	 */
	private String appid = "", appkey = "",ver="",server_id = "",agent = "";
	private EditText accountEdit, pwdEdit;
	private Seference seference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources().getIdentifier("registerfragment", "layout",
				getActivity().getPackageName()), null);
		Bundle bundle;
		// Same precedence as the other fragments: saved state holding appid, then arguments, then
		// intent extras. The chosen bundle must be non-null.
		if (savedInstanceState != null && savedInstanceState.containsKey("appid")) {
			bundle = savedInstanceState;
		} else if (getArguments() != null) {
			bundle = getArguments();
		} else {
			bundle = getActivity().getIntent().getExtras();
		}
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		ver = bundle.getString("ver");
		server_id = bundle.getString("server_id");
		agent = bundle.getString("agent");
		backButton = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("back", "id", getActivity().getPackageName()));
		registerButton = (Button) view.findViewById(getActivity()
				.getResources().getIdentifier("register", "id",
						getActivity().getPackageName()));
		accountEdit = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("username", "id", getActivity().getPackageName()));
		pwdEdit = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("password", "id", getActivity().getPackageName()));
		
		
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("back", "id", getActivity().getPackageName())) {
				Loginfragment loginfragment = new Loginfragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Uses the platform's own slide animations, moving left to right, rather than
				// animations looked up by name.
				transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				transaction.replace(getActivity().getResources().getIdentifier(
										"main_frame", "id", getActivity().getPackageName()), loginfragment);
				transaction.commit();
		} else if (v.getId() == getActivity().getResources().getIdentifier("register", "id",
								getActivity().getPackageName())) {
				// Matches any character outside ASCII letters, digits and underscore. find()
				// rejects the account if one such character appears anywhere, so "ab-123" fails
				// while "ab_123" passes.
				Pattern specialChars = Pattern.compile("[^A-Za-z0-9_]");
				// Checks run in order and stop at the first failure: account empty or the literal
				// text "null", the same for the password, then special characters, then a minimum
				// of 6 characters for each. The password has no character restriction.
				if (accountEdit.getText() == null || "".equals(accountEdit.getText().toString().trim())
					|| "null".equals(accountEdit.getText().toString().trim())) {
						Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
					} else if (pwdEdit.getText() == null || "".equals(pwdEdit.getText().toString().trim())
							|| "null".equals(pwdEdit.getText().toString().trim())) {
						Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
					} else if (specialChars.matcher(accountEdit.getText().toString().trim()).find()) {
						Toast.makeText(getActivity(), "请不要输入特殊字符", Toast.LENGTH_SHORT).show();
					} else if (accountEdit.getText().toString().length() < 6) {
						Toast.makeText(getActivity(), "账号不要小于6位", Toast.LENGTH_SHORT).show();
					} else if (pwdEdit.getText().toString().length() < 6) {
						Toast.makeText(getActivity(), "密码不要小于6位", Toast.LENGTH_SHORT).show();
					} else {
								String username = accountEdit.getText().toString().trim();
								String password = pwdEdit.getText().toString().trim();
								NetManager manager = new NetManager();
								// Passes handler, whose case 1 treats the reply as a registration
								// result.
								manager.Register(getActivity(), appid, appkey, username, password,agent,handler);
					}
				}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Map<String, Object> map_list = new HashMap<String, Object>();
			String info = "", message = "";
			switch (msg.what) {
			case 0:
				// Only a result of "fail" produces a toast; any other case 0 payload is ignored.
				if ("fail".equals(result)) {
					Toast.makeText(getActivity(), "网络出现问题，请稍后重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					map_list = Tool.login_getValue(result);
					// A missing code or message key makes get return null and toString throw, and
					// the catch turns that into the generic error toast.
					info = map_list.get("code").toString();
					message = map_list.get("message").toString();
					if ("1".equals(info)) {
						Log.i(TAG, "注册成功");
						// 注册成功，直接登录
						String username = accountEdit.getText().toString()
								.trim();
						String password = pwdEdit.getText().toString().trim();
						NetManager manager = new NetManager();
						// Login uses this same handler, so its reply is expected in case 2.
						manager.login(getActivity(), appid, appkey, username, password,agent,server_id,"2", handler);
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "发生错误，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				try {
					map_list = Tool.login_getValue(result);
					info = map_list.get("code").toString();
					message = map_list.get("message").toString();
					if ("1".equals(info)) {
						String username = accountEdit.getText().toString().trim();
						String password = pwdEdit.getText().toString().trim();
						// uid, timestamp and sign are read before anything is saved, so a reply
						// that lacks one of them throws into the catch with nothing stored.
						String uid = map_list.get("uid").toString();
						String timestamp = map_list.get("timestamp").toString();
						String sign = map_list.get("sign").toString();
						Sijiu sijiu = new Sijiu(getActivity());
						sijiu.showLoginFinish(username, 0,50, 0);
						// 保存登陆信息(账号、密码)
						seference = new Seference(getActivity());
						seference.saveAccount(username, password);// 保存登陆信息(账号、密码)
						seference.saveCurrentLogin(username, password);// 保存登陆的当前账号
						seference.saveUid("account_file_name", username, uid);// 保存当前用户的uid
						AppConfig.uid = uid;
						// LoginActivity.instance is a static reference that must be set when this
						// runs. The activity receives the login data before it is finished, and
						// AppConfig.clear() runs last.
						LoginActivity.instance.sendlogindata(uid,timestamp,sign, "success");
						LoginActivity.instance.finish();
						AppConfig.clear();
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "发生错误，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	};
}
