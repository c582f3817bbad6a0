/*
 * Shows the gift list and reacts to activation results. appid and appkey are taken from the saved
 * state, the arguments or the intent extras, in that order. The list is fetched with
 * NetManager.Gift, or, when AppConfig.gifts is non-empty, message 2 shows the cached list. The
 * handler is also handed to each GiftAdapter. Message 3 carries a response that is parsed into a
 * message and a code and shown in a Phonedialog. On success, the dialog's phone button copies part
 * of the text to the clipboard.
 */
package com.cyravan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyravan.activity.LoginActivity;
import com.cyravan.adapter.GiftAdapter;
import com.cyravan.adapter.Phonedialog;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Tool;
import com.cyravan.common.Gift;
import com.cyravan.net.NetManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼包列表页面
 */
public class Giftfragment extends Fragment {
	private ListView list;
	private LinearLayout linearLayout;
	private List<Gift> data;
	private String appid = "";
	private String appkey = "";
	private GiftAdapter adapter;
	private Phonedialog pdialog;
	private FragmentTransaction transaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources().getIdentifier(
				"giftfragment", "layout", getActivity().getPackageName()),
				null);
		// Same order of sources as the game info list: saved state containing appid, then
		// arguments, then intent extras.
		Bundle bundle = null;
		if (savedInstanceState != null && savedInstanceState.containsKey("appid"))
			bundle = savedInstanceState;
		else if (getArguments() != null)
			bundle = getArguments();
		else {
			bundle = getActivity().getIntent().getExtras();
		}
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		list = (ListView) view.findViewById(getActivity().getResources()
				.getIdentifier("list", "id", getActivity().getPackageName()));
		linearLayout = (LinearLayout) view.findViewById(getActivity()
				.getResources().getIdentifier("myprogressbar", "id",
						getActivity().getPackageName()));
		// 如果存在缓存信息就从缓存中读取出来，如果没有就读网络里的数据
		if (AppConfig.gifts.size() == 0) {
			NetManager manager = new NetManager();
			manager.Gift(getActivity(), appid, appkey, handler);
		} else {
			// Cached data is also shown through the handler, after onCreateView has returned the
			// view.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.sendToTarget();
		}
		return view;
	}

	// 主事件处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// These locals are recreated for every message, and only case 3 fills them.
			Map<String, Object> map_list = new HashMap<String, Object>();
			String info = "", code = "", tag = "";
			switch (msg.what) {
			case 0:
				Message message = LoginActivity.handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
				break;
			case 1:
				try {
					data = Tool.gift_getValue(result);
					// The parsed list replaces AppConfig.gifts, so later visits reuse it without a
					// request.
					AppConfig.gifts = data;
					// The adapter receives this handler, so any message it sends comes back into
					// this switch.
					adapter = new GiftAdapter(getActivity(), data,
							getActivity().getResources().getIdentifier(
									"giftlist_style", "layout",
									getActivity().getPackageName()), handler);
					list.setAdapter(adapter);
					linearLayout.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				data = AppConfig.gifts;
				adapter = new GiftAdapter(getActivity(), data,
						getActivity().getResources().getIdentifier(
								"giftlist_style", "layout",
								getActivity().getPackageName()), handler);
				list.setAdapter(adapter);
				linearLayout.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				break;
			// 礼包激活
			case 3:
				// The activation response is parsed with the login helper into a map expected to
				// hold message and code.
				map_list = Tool.login_getValue(result);
				try {
					// If either key is missing, toString throws and the catch below absorbs it, so
					// no dialog appears.
					info = map_list.get("message").toString();
					code = map_list.get("code").toString();
					// Code "1" or "-7" marks the dialog as get_success; any other code, for
					// example "0", gives get_fail.
					if ("1".equals(code) || "-7".equals(code)) {
						tag = "get_success";
					} else {
						tag = "get_fail";
					}
					pdialog = new Phonedialog(getActivity(), getActivity()
							.getResources().getIdentifier("Dialog", "style",
									getActivity().getPackageName()),
							getActivity().getResources().getIdentifier(
									"dialog", "layout",
									getActivity().getPackageName()), info, tag,
							new Phonedialog.Phonelistener() {

								@Override
								public void onClick(View view, String s,
										String tag) {

									// The cancel button only closes the dialog.
									if (view.getId() == getActivity()
											.getResources()
											.getIdentifier("dialog_cancel",
													"id",
													getActivity()
															.getPackageName())) {
										pdialog.dismiss();

									} else if (view.getId() == getActivity()
											.getResources()
											.getIdentifier("dialog_phone",
													"id",
													getActivity()
															.getPackageName())) {
										// On success the string is split on the full-width colon
										// and element 1 is copied, so "code：ABC123" copies
										// "ABC123". A string without that colon makes index 1
										// throw.
										if ("get_success".equals(tag)) {
											ClipboardManager clip = (ClipboardManager) getActivity()
													.getSystemService(
															getActivity().CLIPBOARD_SERVICE);
											clip.setText(s.split("：")[1]);
											Toast.makeText(getActivity(),
													"复制成功", Toast.LENGTH_SHORT)
													.show();
										}
										// The dialog closes after the phone button whether or not
										// anything was copied.
										pdialog.dismiss();

									}

								}
							});
					pdialog.show();
				} catch (Exception e) {
				}

			default:
				break;
			}

		}
	};
}
