/*
 * Shows a customer-service page whose contact lines come from a cached list or a network load. The
 * view takes appid and appkey from saved state, arguments or intent extras. If AppConfig.kefu_list
 * is empty it passes the handler to NetManager.Kefu; otherwise it posts what=2 to the same handler
 * so the cached list is drawn. The handler parses a what=1 result into AppConfig.kefu_list and
 * fills up to five text views from "label:value" entries. It also stores the second entry's value
 * as the number the phone dialog dials, then hides the progress layout.
 */
package com.cyravan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravan.activity.LoginActivity;
import com.cyravan.adapter.Phonedialog;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Tool;
import com.cyravan.net.NetManager;

import java.util.ArrayList;
import java.util.List;

public class Centerfragment extends Fragment implements View.OnClickListener

{
	private FragmentTransaction transaction;
	private Button phoneButton;
	private Phonedialog pdialog;
	private LinearLayout linearLayout;
	private TextView onetext, twotext, threetext, fourtext_one, fourtext_two,fivetext_one,fivetext_two;
	
	
	private String appid = "",appkey = "", server_id = "", agent = "";
	
	private String phone="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is resolved by name at runtime, not through a generated resource constant;
		// every view and id below is looked up the same way.
		View centerLayout = inflater.inflate(getActivity().getResources().getIdentifier("centerfragment","layout",getActivity().getPackageName()), null);

		Bundle bundle;

		// Saved state is used only if it holds "appid", then fragment arguments, then the
		// activity's intent extras; one of these must be non-null because bundle is read directly
		// below.
		if (savedInstanceState != null && savedInstanceState.containsKey("appid")) {
			bundle = savedInstanceState;
		} else {
			if (getArguments() != null) {
				bundle = getArguments();
			} else {
				bundle = getActivity().getIntent().getExtras();

			}
		}
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		server_id = bundle.getString("server_id");
		agent = bundle.getString("agent");
		
		phoneButton = (Button) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("phone", "id",getActivity().getPackageName()));
		linearLayout = (LinearLayout) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("myprogressbar", "id", getActivity().getPackageName()));
		
		onetext =(TextView) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("mainweb", "id",getActivity().getPackageName()));
		twotext = (TextView) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("phone_service", "id", getActivity().getPackageName()));
		threetext = (TextView) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("qq_service", "id", getActivity().getPackageName()));
		
		fourtext_one = (TextView) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("game_one", "id", getActivity().getPackageName()));
		fourtext_two = (TextView) centerLayout.findViewById(getActivity().getResources()
						.getIdentifier("game_one_number", "id", getActivity().getPackageName()));
		fivetext_one = (TextView) centerLayout.findViewById(getActivity().getResources()
				.getIdentifier("game_two", "id", getActivity().getPackageName()));
		fivetext_two = (TextView) centerLayout.findViewById(getActivity().getResources()
				.getIdentifier("game_two_number", "id", getActivity().getPackageName()));


		phoneButton.setOnClickListener(this);
		
		

		
		// An empty cache means nothing has been loaded yet in this process, so a request is made;
		// any non-empty list is reused without refreshing.
		if (AppConfig.kefu_list.size() == 0) {
			NetManager netManager = new NetManager();
			netManager.Kefu(getActivity(), appid,appkey, handler);
		}else {
			
			// Posting rather than drawing inline sends the cached path through the same rendering
			// code as a fresh load, and it runs after onCreateView has returned the view.
			Message message = handler.obtainMessage();
			message.what = 2;
			message.sendToTarget();
		}
		
		return centerLayout;
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("phone", "id",getActivity().getPackageName())) {
			pdialog = new Phonedialog(getActivity(),
					getActivity().getResources().getIdentifier("Dialog", "style",getActivity().getPackageName()),
					getActivity().getResources().getIdentifier("dialog", "layout",getActivity().getPackageName()), "你确定将拨打示例公司在线客服电话?",
					"center", new Phonedialog.Phonelistener()

					{
						@Override
						public void onClick(View view, String text, String from) {
							if (view.getId() == getActivity().getResources().getIdentifier("dialog_cancel", "id",getActivity().getPackageName())) {
								pdialog.dismiss();

							} else if (view.getId() == getActivity().getResources().getIdentifier("dialog_phone","id", getActivity().getPackageName())) {
								pdialog.dismiss();

								// phone is empty until the handler has processed an entry at index
								// 1, so a press before loading finishes dials this fixed fallback.
								if ("".equals(phone)) {
									phone = "000-00000000";
								}
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which needs the CALL_PHONE permission.
								Intent phoneIntent = new Intent(
										"android.intent.action.CALL",
										Uri.parse("tel:" + phone));
							
								getActivity().startActivity(phoneIntent);

							}

						}

					});
			
			pdialog.show();
			
		}

	}
	
	

	

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// obj holds the response text only for what=1; for the cached what=2 post it is null
			// and unused.
			String result = (String) msg.obj;
			List<String> list = new ArrayList<String>();

			switch (msg.what) {
			// what=0 is not handled here; it is forwarded to LoginActivity's static handler as
			// what=1.
			case 0:
				Message message = LoginActivity.handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
				break;
			// There is no break, so a freshly parsed list falls through into the what=2 rendering
			// code after being cached.
			case 1:
				list = Tool.kefu_getValue(result);
				AppConfig.kefu_list = list;
			case 2:
				
				// When the cache is still empty, for example after an empty parse, list stays as
				// it was and the loop draws nothing.
				if (AppConfig.kefu_list.size()!=0) {
					list = AppConfig.kefu_list;
				}
				
				
				// Only indexes 0 to 4 are drawn and extra entries are ignored; indexes 1, 3 and 4
				// must contain a colon, since split(":")[1] is read. For example, "Tel:400-123" at
				// index 1 sets phone to "400-123" and shows "Tel：400-123".
				for (int i = 0; i < list.size(); i++) {

					if (i == 0) {
						onetext.setText(list.get(i).replaceFirst(":", "："));
						
						
					} else if (i == 1) {
						// Only the text between the first and second colon is kept, so a value
						// that itself contains a colon is cut short.
						phone = list.get(i).split(":")[1];
						twotext.setText(list.get(i).replace(":", "："));
						
					} else if (i == 2) {
						threetext.setText(list.get(i).replace(":", "："));
						
					} else if (i == 3) {
						fourtext_one.setText(list.get(i).split(":")[0] + "：");
						fourtext_two.setText(list.get(i).split(":")[1]);

					}else if (i == 4) {
						fivetext_one.setText(list.get(i).split(":")[0] + "：");
						fivetext_two.setText(list.get(i).split(":")[1]);
				}

			}
				
				
				// The progress layout is hidden after every render, even when no entries were
				// drawn.
				linearLayout.setVisibility(View.GONE);
				break;
			}
		}

	};
	
	
}
