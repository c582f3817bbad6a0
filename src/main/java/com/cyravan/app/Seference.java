/*
 * Opens every file through file(), which returns a private SharedPreferences by name, and commits
 * every write synchronously. Account slots are kept packed from account_1 upward. getContentList
 * reads them in order and skips empty ones, and saveAccount rewrites that list into consecutive
 * slots before adding a name. The uid store uses whatever file name the caller passes.
 */
package com.cyravan.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本机保存的账号：当前登陆账号（currentlogin_file）和最多三个账号槽位（account_file_name 中的
 * account_1..3 / password_1..3），以及每个账号的 uid。
 */
public class Seference {
	private static final int MAX_ACCOUNT = 3;
	private Context context;

	public Seference(Context context) {
		this.context = context;
	}

	private SharedPreferences file(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getPreferenceData(String file, String key) {
		// A missing key reads as "", which callers treat as not set.
		return file(file).getString(key, "");
	}

	public void saveCurrentLogin(String name, String pwd) {
		file("currentlogin_file").edit().putString("current_name", name)
				.putString("current_password", pwd).commit();
	}

	//已保存的账号保留原槽位并更新密码；新账号放入第一个空槽位，满三个时最早的账号让出位置
	public void saveAccount(String name, String pwd) {
		// An existing slot is reused only when the name matches exactly; in that case only its
		// password is overwritten.
		String key = JusticePosition(name);
		if ("".equals(key)) {
			List<HashMap<String, String>> list = getContentList();
			// Example: with a, b and c stored and d being added, a is dropped, b and c are
			// rewritten into slots 1 and 2, and d goes into account_3.
			if (list.size() == MAX_ACCOUNT) {
				list.remove(0);
			}
			SharedPreferences.Editor editor = file("account_file_name").edit();
			// Compacts the slots. With accounts in slots 1 and 3, the slot-3 account is copied to
			// slot 2, and the new account then overwrites slot 3.
			for (int i = 0; i < list.size(); i++) {
				editor.putString("account_" + (i + 1), list.get(i).get("account"));
				editor.putString("password_" + (i + 1), list.get(i).get("password"));
			}
			editor.commit();
			key = "account_" + (list.size() + 1);
		}
		// The password key mirrors the account key, so account_2 pairs with password_2.
		file("account_file_name").edit().putString(key, name)
				.putString(key.replace("account_", "password_"), pwd).commit();
	}

	public void saveUid(String file, String name, String uid) {
		// The key is "uid_" plus the account name, in the file the caller names.
		file(file).edit().putString("uid_" + name, uid).commit();
	}

	public String getUid(String file, String name) {
		return getPreferenceData(file, "uid_" + name);
	}

	//账号所在的槽位（account_N），没有时为""
	public String JusticePosition(String name) {
		// The number comes from the position in getContentList, which skips empty slots. It
		// therefore equals the stored key only while the slots have no gaps.
		List<HashMap<String, String>> list = getContentList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("account").equals(name)) {
				return "account_" + (i + 1);
			}
		}
		return "";
	}

	/**
	 * key is the full preference key, such as password_2, so the caller chooses the slot.
	 */
	public void ChangePWD(String pwd, String key) {
		file("account_file_name").edit().putString(key, pwd).commit();
	}

	public String getContentPW(String key) {
		return getPreferenceData("account_file_name", key);
	}

	public List<HashMap<String, String>> getContentList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Only slots 1 to MAX_ACCOUNT are read, and an empty account name marks a free slot.
		for (int i = 1; i <= MAX_ACCOUNT; i++) {
			String account = getPreferenceData("account_file_name", "account_" + i);
			if (account.length() > 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				map.put("password", getContentPW("password_" + i));
				list.add(map);
			}
		}
		return list;
	}
}
