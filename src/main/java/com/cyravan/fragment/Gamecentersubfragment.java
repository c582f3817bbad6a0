/*
 * Shows the detail page of one game, selected by the id argument, inside main_frame. onCreateView
 * binds the widgets by resource name. If AppConfig.games already holds a non-empty list for that
 * id, it posts message 2 to its own handler; otherwise it asks NetManager.SubGame to fetch the
 * game. The handler gets the list and passes it to Loadpage, which fills the widgets from the
 * first Game only and then swaps the loading layout for the scroll view. The back button replaces
 * this page with a new GameCenterfragment.
 */
package com.cyravan.fragment;

import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyravan.activity.LoginActivity;
import com.cyravan.adapter.MyClickListener;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Tool;
import com.cyravan.common.BitmapManager;
import com.cyravan.common.Game;
import com.cyravan.net.NetManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏中心信息页面
 */
public class Gamecentersubfragment extends Fragment implements
		View.OnClickListener {

	private String appid = "";
	private String appkey = "";
	/**
	 * Key into AppConfig.games, taken from the arguments and also sent with the network request.
	 */
	private String id = "";
	private Map<String, List<Game>> map = new HashMap<String, List<Game>>();
	/**
	 * List shown by Loadpage; only element 0 is read.
	 */
	private List<Game> data;
	private TextView gamename, type, capacity, tag, integration, info, price,
			language;
	private RatingBar recommend;
	private ImageView image;
	private ScrollView scrollView;
	private Button backbutton, downloadButton;
	/**
	 * Loading view named myprogressbar; hidden once a game has been shown.
	 */
	private LinearLayout linearLayout;
	private BitmapManager bManager;
	/**
	 * Download URL of the shown game, handed to the download button's listener.
	 */
	private String link = "";
	private FragmentTransaction transaction;
	/**
	 * Taken from the arguments and passed unchanged to MyClickListener along with the link.
	 */
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layouts, ids and drawables are found by name at runtime with getIdentifier, so renaming
		// a resource breaks the lookup without any compile error; a name that is not found
		// resolves to 0.
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("gameinfo", "layout",
						getActivity().getPackageName()), null);
		// The creator must supply an arguments bundle with appid, appkey, id and position, because
		// getArguments is dereferenced directly.
		appid = getArguments().getString("appid");
		appkey = getArguments().getString("appkey");
		id = getArguments().getString("id");
		position = getArguments().getInt("position");
		gamename = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gamename", "id",
						getActivity().getPackageName()));
		type = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gametype_text", "id",
						getActivity().getPackageName()));
		capacity = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gamecapacity_text", "id",
						getActivity().getPackageName()));
		tag = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gametag_text", "id",
						getActivity().getPackageName()));
		recommend = (RatingBar) view.findViewById(getActivity().getResources()
				.getIdentifier("gamerecommend_text", "id",
						getActivity().getPackageName()));
		integration = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gameintegration_text", "id",
						getActivity().getPackageName()));
		image = (ImageView) view.findViewById(getActivity().getResources()
				.getIdentifier("gameimage", "id",
						getActivity().getPackageName()));
		price = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gameprice", "id",
						getActivity().getPackageName()));
		info = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gameinfo", "id",
						getActivity().getPackageName()));
		language = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gamelanguage_text", "id",
						getActivity().getPackageName()));
		scrollView = (ScrollView) view.findViewById(getActivity()
				.getResources().getIdentifier("scrollview", "id",
						getActivity().getPackageName()));
		linearLayout = (LinearLayout) view.findViewById(getActivity()
				.getResources().getIdentifier("myprogressbar", "id",
						getActivity().getPackageName()));
		// BitmapManager is built with the bitmap decoded from the drawable named icon, and
		// Loadpage uses it to load the game image.
		bManager = new BitmapManager(BitmapFactory.decodeResource(
				getActivity().getResources(), getActivity().getResources()
						.getIdentifier("icon", "drawable",
								getActivity().getPackageName())));
		backbutton = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("gameback", "id",
						getActivity().getPackageName()));
		downloadButton = (Button) view.findViewById(getActivity()
				.getResources().getIdentifier("gamedownload", "id",
						getActivity().getPackageName()));
		// 如果存在缓存信息就从缓存中读取出来，如果没有就读网络里的数据
		if (AppConfig.games.get(id) == null
				|| AppConfig.games.get(id).size() == 0) {
			NetManager manager = new NetManager();
			// The fetch reports back through handler, and case 1 expects the response string in
			// msg.obj.
			manager.SubGame(getActivity(), appid, appkey, id, handler);
		} else {
			// Even cached data goes through the handler, so the page is filled on a later turn of
			// the main looper, after onCreateView has returned the view.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);

		}

		backbutton.setOnClickListener(this);
		return view;
	}

	/**
	 * Every widget is filled from data.get(0), so data must hold at least one Game; any other
	 * entries are ignored.
	 */
	private void Loadpage() {
		bManager.loadBitmap(data.get(0).getImageurl(), image);
		gamename.setText(data.get(0).getName());
		type.setText(data.get(0).getType());
		tag.setText(data.get(0).getTag());
		// The recommend string is parsed into the rating. For example, "3.5" sets a rating of 3.5,
		// while a non-numeric value throws NumberFormatException.
		recommend.setRating(Float.parseFloat(data.get(0).getRecommend()));
		integration.setText(data.get(0).getIntegration());
		link = data.get(0).getDownload_url();
		// Each call attaches a new listener that replaces the previous one. The listener receives
		// this fragment's handler.
		downloadButton
				.setOnClickListener(new MyClickListener(getActivity(),
						position, link, "gamecenter", handler));
		// Only a price of exactly "0" is shown as 免费; any other string, such as "0.00", is shown
		// as given.
		if ("0".equals(data.get(0).getPrice())) {
			price.setText("免费");

		} else {

			price.setText(data.get(0).getPrice());
		}
		info.setText(data.get(0).getInfo());
		language.setText(data.get(0).getLanguage());
		capacity.setText(data.get(0).getCapacity());
	}

	/**
	 * Only the back button uses this listener. It puts a new GameCenterfragment into main_frame
	 * without adding this page to the back stack.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == getActivity().getResources().getIdentifier(
				"gameback", "id", getActivity().getPackageName())) {
			GameCenterfragment gameCenterfragment = new GameCenterfragment();
			transaction = getFragmentManager().beginTransaction();
			transaction.setCustomAnimations(android.R.anim.slide_in_left,getActivity().getResources().getIdentifier("slide_out_left", "anim",
					getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier(
					"main_frame", "id", getActivity().getPackageName()),
					gameCenterfragment);
			transaction.commit();
		}
	}

	// 处理消息
	private Handler handler = new Handler() {

		// The Handler is created with the fragment, on that thread's looper. Case 0 forwards
		// message 1 to LoginActivity's static handler, case 1 parses msg.obj as the network
		// response, and case 2 reads the cached list.
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// Case 0 is passed on to LoginActivity's static handler as message 1, and this
				// page keeps showing the loading view.
				Message message = LoginActivity.handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
				break;
			case 1:
				try {
					data = Tool.Subgame_getValue(result);
					// The list is cached only once Loadpage has shown it, so data that Loadpage
					// cannot show is fetched again next time. An empty parsed list makes get(0)
					// throw, which ends up in the catch below.
					Loadpage();
					AppConfig.games.put(id, data);
					linearLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception from parsing or from Loadpage is reported the same way as case
					// 0, and the loading view stays up.
					Message me = LoginActivity.handler.obtainMessage();
					me.what = 1;
					me.sendToTarget();
				}

				break;
			case 2:
				// onCreateView sends case 2 only after it has found a non-empty list for id, so
				// Loadpage has an element 0 to read.
				data = AppConfig.games.get(id);
				Loadpage();
				linearLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			default:
				break;
			}

		}
	};
}
