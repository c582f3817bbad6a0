/*
 * Shows a tappable list of news entries and uses the static AppConfig.news_list as a cache shared
 * across instances. onCreateView takes appid and appkey from the first bundle available. It then
 * either asks NetManager.News to fetch the entries, with the response delivered to the handler,
 * or, when the cache is filled, posts a message so the handler shows the cached list. The handler
 * fills the list view and hides the progress layout, and on failure it signals LoginActivity's
 * handler. Tapping an entry replaces main_frame with GameinfoSubfragment, which carries the
 * credentials and the entry's link.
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
 * 
 * @detail 最新资讯
 * 
 */
public class Newsfragment extends Fragment {

	private LinearLayout linearLayout;
	private ListView list;
	private List<GameInfo> data;
	private GameinfoAdapter adapter;
	private FragmentTransaction transaction;
	/**
	 * Read in onCreateView and passed both to the network request and to each detail fragment
	 * opened from the list.
	 */
	private String appid = "",appkey = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources().getIdentifier("newsfragment", "layout",
				getActivity().getPackageName()), null);
		Bundle bundle;
		// Bundle sources in order of preference: saved state holding appid, then fragment
		// arguments, then the activity's intent extras. One of them must be non-null, since the
		// getString calls that follow dereference it.
		if (savedInstanceState != null && savedInstanceState.containsKey("appid")) {
			bundle = savedInstanceState;
		} else if (getArguments() != null) {
			bundle = getArguments();
		} else {
			bundle = getActivity().getIntent().getExtras();
		}
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		
		linearLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("myprogressbar", "id", getActivity().getPackageName()));
		list = (ListView) view.findViewById(getActivity().getResources().getIdentifier("newslist", "id", getActivity().getPackageName()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GameinfoSubfragment gSubfragment = new GameinfoSubfragment();
				Bundle bundle = new Bundle();
				bundle.putString("appid", appid);
				bundle.putString("appkey", appkey);
				// position indexes into data, the same list the adapter was built from, so the
				// link matches the tapped row.
				bundle.putString("link", data.get(position).getLink());
				bundle.putString("from", "news");
				gSubfragment.setArguments(bundle);
				transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(
						getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()),
						getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
				transaction.replace(
						getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()),
						gSubfragment);
				transaction.commit();
			}
		});
		// An empty cache triggers a network fetch; once case 1 stores a result, later instances
		// skip the request.
		if (AppConfig.news_list.size() == 0) {
			NetManager manager = new NetManager();
			manager.News(getActivity(), appid, appkey, handler);
		}else{
			// With a filled cache the list is still built inside the handler, on a later pass of
			// its message queue after this view has been returned.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.sendToTarget();
		}
		return view;
	}
	
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;

			switch (msg.what) {
			case 0:
				// Case 0 only forwards what = 1 to LoginActivity's static handler; case 1 falls
				// back to the same signal when parsing throws.
				Message msg1 = LoginActivity.handler.obtainMessage();
				msg1.what=1;
				msg1.sendToTarget();
				break;
			case 1:
				try {
					data = Tool.zixun_getValue(result);
					AppConfig.news_list = data;
					adapter = new GameinfoAdapter(getActivity(), getActivity().getResources()
							.getIdentifier("gameinfolist_style", "layout", getActivity()
									.getPackageName()), data);
					list.setAdapter(adapter);
					list.setVisibility(View.VISIBLE);
					// The progress layout is hidden only once an adapter has been set; on the
					// failure paths it is left as it was.
					linearLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg2 = LoginActivity.handler.obtainMessage();
					msg2.what=1;
					msg2.sendToTarget();
				}
				break;
				case 2:
				// Case 2 reads the cache directly, and msg.obj is unused, so the cast above yields
				// null here.
				data = AppConfig.news_list;
				adapter = new GameinfoAdapter(getActivity(), getActivity().getResources().getIdentifier(
						"gameinfolist_style", "layout", getActivity().getPackageName()),
						data);
				list.setAdapter(adapter);
				list.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				break;	
			}

		}
	};

}
