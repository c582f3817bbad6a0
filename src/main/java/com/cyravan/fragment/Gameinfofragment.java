/*
 * Shows the game info list in a ListView. The list comes from AppConfig.zixun_list when it already
 * holds entries, and otherwise from NetManager.ZiXun. Both paths end in the handler, which builds
 * a GameinfoAdapter, shows the list and hides the loading view. A network result is also stored in
 * AppConfig.zixun_list, so later visits skip the fetch. Tapping a row opens GameinfoSubfragment in
 * main_frame with that row's link and from set to "gameinfo", so its back button leads here.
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
import com.cyravan.adapter.GameinfoAdapter;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Tool;
import com.cyravan.common.GameInfo;
import com.cyravan.net.NetManager;

import java.util.List;

/**
 * 游戏资讯列表页面
 */
public class Gameinfofragment extends Fragment {
	private String appid = "";
	private String appkey = "";
	private ListView list;
	private GameinfoAdapter adapter;
	/**
	 * Rows behind the adapter. The click listener indexes this list by position, so it must be the
	 * same list the adapter holds.
	 */
	private List<GameInfo> dataInfos;
	private FragmentTransaction transaction;
	private LinearLayout linearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("gameinfolist", "layout",
						getActivity().getPackageName()), null);
		// appid and appkey come from the saved state if it contains appid, otherwise from the
		// arguments, otherwise from the activity's intent extras. The last case assumes the intent
		// carries extras.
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
				.getIdentifier("gameinfolist", "id",
						getActivity().getPackageName()));
		linearLayout = (LinearLayout) view.findViewById(getActivity()
				.getResources().getIdentifier("myprogressbar", "id",
						getActivity().getPackageName()));
		// 列表点击事件在此处处理
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GameinfoSubfragment gSubfragment = new GameinfoSubfragment();
				Bundle bundle = new Bundle();
				// Rows exist only after the handler has set dataInfos and built the adapter from
				// it, so a clicked position has a matching entry.
				bundle.putString("link", dataInfos.get(position).getLink());
				bundle.putString("appid", appid);
				bundle.putString("appkey", appkey);
				bundle.putString("from", "gameinfo");
				gSubfragment.setArguments(bundle);
				transaction = getFragmentManager().beginTransaction();
				// Slides in from the right and out to the left, the reverse of the back transition
				// in GameinfoSubfragment.
				transaction.setCustomAnimations(getActivity().getResources()
						.getIdentifier("slide_in_right", "anim",
								getActivity().getPackageName()),
						getActivity().getResources().getIdentifier(
								"slide_out_left", "anim",
								getActivity().getPackageName()));
				transaction.replace(getActivity().getResources().getIdentifier(
						"main_frame", "id", getActivity().getPackageName()),
						gSubfragment);
				transaction.commit();

			}
		});
		// 如果存在缓存信息就从缓存中读取出来，如果没有就读网络里的数据
		if (AppConfig.zixun_list.size() != 0) {
			// The cached path is also routed through the handler, so both paths share the same
			// adapter setup.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		} else {
			// 获取列表数据
			NetManager manager = new NetManager();
			manager.ZiXun(getActivity(), appid, appkey, handler);
		}
		return view;
	}

	// 处理消息
	private Handler handler = new Handler() {
		// Case 0 forwards message 1 to LoginActivity's static handler, case 1 parses msg.obj as
		// the response, and case 2 reuses the shared cache.
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				Message message = LoginActivity.handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
				break;
			case 1:
				try {
					dataInfos = Tool.zixun_getValue(result);
					// An empty parsed list leaves the cache with size 0, so the next visit fetches
					// again.
					AppConfig.zixun_list = dataInfos;
					adapter = new GameinfoAdapter(getActivity(), getActivity().getResources()
							.getIdentifier("gameinfolist_style", "layout",
									getActivity().getPackageName()), dataInfos);

					list.setAdapter(adapter);
					list.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					// After a parse error the stack trace is printed and the loading view stays
					// up.
					e.printStackTrace();
				}
				break;
			case 2:
				// dataInfos points at the same list object as AppConfig.zixun_list.
				dataInfos = AppConfig.zixun_list;
				adapter = new GameinfoAdapter(getActivity(), getActivity().getResources()
						.getIdentifier("gameinfolist_style", "layout",
								getActivity().getPackageName()), dataInfos);
				list.setAdapter(adapter);
				list.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
			default:
				break;

			}

		}
	};
}
