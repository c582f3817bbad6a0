/*
 * Lets the user change the current account's password and then returns to the login screen. The
 * form is filled with the stored current login, or with the auto-issued credentials in
 * AppConfig.map when no login is stored. After checking that all three fields are filled, it sends
 * the old and new password through NetManager.Modify_pwd; the reply arrives at the handler. On
 * success the new password is written to AppConfig.map, to the current-login preference and to the
 * matching saved account slot, and Loginfragment replaces this fragment.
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

import com.cyravan.app.AppConfig;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.net.NetManager;

import java.util.HashMap;
import java.util.Map;

public class Modifyfragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "Modifyfragment";

	private EditText username;
	private EditText oldpwd;
	private EditText newpwd;
	private Button modify;
	private Button backButton;
	private String appid = "";
	private String appkey = "";
	private String server_id = "";
	private String agent = "";
	private Seference seference;
	private FragmentTransaction transaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		View view = inflater.inflate(getActivity().getResources().getIdentifier(
				"modifyfragment", "layout", getActivity().getPackageName()),
				null);
		// 参数传递  
		Bundle bundle = null;
		// Same source order as the login screen: a saved state holding "appid", then fragment
		// arguments, then the activity's intent extras.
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
		// 控件实例化
		backButton=(Button) view.findViewById(
				getActivity().getResources().getIdentifier(
						"back", "id", getActivity().getPackageName()));
		username = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("username", "id", getActivity().getPackageName()));
		oldpwd = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("oldpassword", "id", getActivity().getPackageName()));
		newpwd = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("newpassword", "id", getActivity().getPackageName()));
		modify = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("modify", "id", getActivity().getPackageName()));
		//监听器
		backButton.setOnClickListener(this);
		modify.setOnClickListener(this);
		
		//读取当前登陆的用户账号和密码
		seference = new Seference(getActivity());
		// An empty stored name sends the form to AppConfig.map, which may hold credentials issued
		// automatically by the login screen.
		if(seference.getPreferenceData("currentlogin_file", "current_name").length()!=0){
			username.setText(seference.getPreferenceData("currentlogin_file", "current_name"));
			oldpwd.setText(seference.getPreferenceData("currentlogin_file","current_password"));
			}
			else{
				username.setText(AppConfig.map.get("username"));
				oldpwd.setText(AppConfig.map.get("password"));
			}
		return view;
	}

	// Button触发事件
	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("back", "id",
				getActivity().getPackageName())) {
			// A new Loginfragment is created, so its onCreateView refills the form from the stored
			// data.
			Loginfragment loginfragment=new Loginfragment();
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			transaction.replace(getActivity().getResources().getIdentifier(
					"main_frame", "id", getActivity().getPackageName()), loginfragment);
			transaction.commit();
		}else if (v.getId() == getActivity().getResources().getIdentifier("modify", "id",
				getActivity().getPackageName())) {
			// Unlike the login screen these checks do not trim, so a field containing only spaces
			// passes.
			if (username.getText() != null
					&& !"".equals(username.getText().toString())) {
				if (oldpwd.getText() != null
						&& !"".equals(oldpwd.getText().toString())) {
					if (newpwd.getText() != null
							&& !"".equals(newpwd.getText().toString())) {
						NetManager netManager = new NetManager();
						// Only the old and new passwords go to the request; the username field is
						// checked for emptiness but not sent.
						netManager.Modify_pwd(getActivity(), appid, appkey,
								oldpwd.getText().toString(), newpwd.getText().toString(),
								handler);
					} else
						Toast.makeText(getActivity(), "新密码为空", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(getActivity(), "旧密码为空", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(getActivity(), "用户名为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives NetManager's reply for the change request: what 0 means a network failure, what 1
	 * carries the reply text in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Map<String, Object> map_list = new HashMap<String, Object>();
			String info = "";
			switch (msg.what) {
			// Toasts use username's context instead of getActivity().
			case 0:
				Toast.makeText(username.getContext(), "网络出错", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Parsed with the same parser as a login reply; "code" equal to "1" means the
				// change succeeded.
				map_list = Tool.login_getValue(result);
				info = map_list.get("code").toString();
				// 修改成功
				if ("1".equals(info)) {
					Log.i(TAG, "修改成功");
					Toast.makeText(username.getContext(), "修改成功", Toast.LENGTH_SHORT).show();
					// 修改当前登陆用户账号库中的密码
					String modifypwd = newpwd.getText().toString();
					// Updated before the preferences, so the fallback used when no current login
					// is stored also holds the new password.
					AppConfig.map.put("password", modifypwd);
					// The name is read back from the current-login preference rather than the
					// form, so the stored current name keeps its entry while its password changes.
					seference.saveCurrentLogin(seference.getPreferenceData("currentlogin_file", "current_name"), modifypwd);
					// JusticePosition names the account slot holding the current user; e.g.
					// "account_2" makes ChangePWD update "password_2". Any other result leaves the
					// saved accounts unchanged.
					if(seference.JusticePosition(seference.getPreferenceData("currentlogin_file", "current_name")).equals("account_1")){
						seference.ChangePWD(modifypwd,"password_1");}
					else if(seference.JusticePosition(seference.getPreferenceData("currentlogin_file", "current_name")).equals("account_2")){
						seference.ChangePWD(modifypwd,"password_2");}
					else if(seference.JusticePosition(seference.getPreferenceData("currentlogin_file", "current_name")).equals("account_3")){
						seference.ChangePWD(modifypwd,"password_3");}
					// 跳转到登陆页面（页面已关闭时不再跳转）
					if (getActivity() == null) break;
					// Reached only while attached to an activity; the null check above skips
					// navigation, but the preferences are already saved.
					Loginfragment loginfragment = new Loginfragment();
					transaction = getFragmentManager().beginTransaction();
					transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					transaction.replace(getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()), loginfragment);
					transaction.commit();
					
				} else {
					// On failure the toast shows the code value itself, not a message from the
					// reply.
					Toast.makeText(username.getContext(), info, Toast.LENGTH_SHORT).show();

				}
				break;
			}
		}
	};
}
