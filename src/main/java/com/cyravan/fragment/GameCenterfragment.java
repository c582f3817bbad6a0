/*
 * Shows a list of games loaded from the network or from AppConfig.game_list. It takes appid and
 * appkey from the same bundle sources as the other pages. If the cache is empty it passes the
 * handler to NetManager.MoreGame; otherwise it posts what=2 to the handler. For what=1 and what=2
 * the handler builds a GameCenterAdapter, shows the list and hides the progress layout. It also
 * sets data, which the item click listener reads to open Gamecentersubfragment for the tapped
 * game. what=0 and failed what=1 loads both notify LoginActivity's static handler with what=1.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyravan.activity.LoginActivity;
import com.cyravan.adapter.GameCenterAdapter;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Tool;
import com.cyravan.common.GameCenter;
import com.cyravan.net.NetManager;

import java.util.ArrayList;
import java.util.List;

public class GameCenterfragment extends Fragment {

	private ListView list;
	private LinearLayout linearLayout;
	private GameCenterAdapter adapter;
	private FragmentTransaction transaction;
	private List<GameCenter> data;
	private String appid = "", appkey = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View gameLayout = inflater.inflate(getActivity().getResources()
				.getIdentifier("gamecenterfragment", "layout",
						getActivity().getPackageName()), null);

		Bundle bundle;

		// Saved state is used only when it holds "appid", then arguments, then the activity's
		// intent extras; one of these must be non-null.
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
		list = (ListView) gameLayout.findViewById(getActivity().getResources()
				.getIdentifier("gamecenterlist", "id",
						getActivity().getPackageName()));
		linearLayout = (LinearLayout) gameLayout.findViewById(getActivity()
				.getResources().getIdentifier("myprogressbar", "id",
						getActivity().getPackageName()));

		// Any non-empty cached list is reused without fetching again.
		if (AppConfig.game_list.size() == 0) { 
			NetManager netManager = new NetManager();
			netManager.MoreGame(getActivity(), appid, appkey, handler);
		} else {

			// The cached path is posted rather than drawn inline, so rendering happens in the
			// handler after the view is returned.
			Message message = handler.obtainMessage();
			message.what = 2;
			message.sendToTarget();
		}

		// The listener is attached before any data exists; items appear only once the handler sets
		// an adapter, and data is set in the same step.
		ClickItem(); // item点击事件

		return gameLayout;
	}

	private void ClickItem() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Gamecentersubfragment gsfragment = new Gamecentersubfragment();
				Bundle bundle = new Bundle();
				// position indexes data, which is the same list object passed to the adapter, so
				// the row and the id match.
				bundle.putString("id", data.get(position).getId());
				bundle.putString("appid", appid);
				bundle.putString("appkey", appkey);
				// The subpage receives appid and appkey again because it gets its own argument
				// bundle rather than reading this fragment's.
				bundle.putInt("position", position);
				gsfragment.setArguments(bundle);

				// Not added to the back stack, so the back key does not return to this list after
				// the swap.
				transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(
						getActivity()
								.getResources()
								.getIdentifier("slide_in_right", "anim",
										getActivity().getPackageName()),
						getActivity().getResources().getIdentifier(
								"slide_out_left", "anim",
								getActivity().getPackageName()));
				// The list fragment is replaced, not hidden, so returning to it runs onCreateView
				// again and takes the cached what=2 path.
				transaction.replace(getActivity().getResources().getIdentifier(
						"main_frame", "id", getActivity().getPackageName()),
						gsfragment);
				transaction.commit();
			}
		});

	}

	// 定义Handler对象
	private Handler handler = new Handler() {

		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			// Null for what=2, where only the cached list is used.
			String result = (String) msg.obj;
			List<GameCenter> list_game = new ArrayList<GameCenter>();

			switch (msg.what) {

			case 0:
				Message message = LoginActivity.handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
				break;
			case 1:
				// A failure while parsing or binding is reported to LoginActivity as what=1, as the
				// sub-page does.
				try {
					list_game = Tool.game_getValue(result);
					// The cache is written before the adapter is built, so if binding then throws,
					// a later visit still reuses the parsed list.
					AppConfig.game_list = list_game;
					data = list_game;
					adapter = new GameCenterAdapter(
							getActivity(),
							getActivity()
									.getResources()
									.getIdentifier("gamecenter_style",
											"layout",
											getActivity().getPackageName()),
							list_game, handler);
					list.setAdapter(adapter);
					list.setVisibility(View.VISIBLE);
					
					linearLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					Message me = LoginActivity.handler.obtainMessage();
					me.what = 1;
					me.sendToTarget();
				}
				break;
			case 2:
				// Unlike case 1, this path has no try block, because the cached list was already
				// parsed successfully when it was stored.
				list_game = AppConfig.game_list;
				data = AppConfig.game_list;
				adapter = new GameCenterAdapter(
						getActivity(),
						getActivity()
								.getResources()
								.getIdentifier("gamecenter_style",
										"layout",
										getActivity().getPackageName()),
						list_game, handler);
				list.setAdapter(adapter);
				list.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);

				break;

			default:
				break;
			}

		}

	};

}
