/*
 * Shows the web page given by the link argument in a WebView, with a progress bar until loading
 * reaches 100. onCreateView reads the arguments, wraps the link in a one-element GameInfoSub list,
 * then configures the WebView and loads that URL. Data must run before InitWebview, because
 * InitWebview reads dataList.get(0). When progress reaches 100, the chrome client posts message 1
 * and the handler swaps the progress bar for the WebView. The back button returns to
 * Gameinfofragment or Newsfragment, depending on the from argument.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cyravan.common.GameInfoSub;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏资讯信息页面
 */
public class GameinfoSubfragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds the single entry built by Data; only its URL is used.
	 */
	private List<GameInfoSub> dataList = null;
	private String appid = "";
	private String appkey = "";
	private String link = "";
	/**
	 * Names the page to return to, "gameinfo" or "news"; with any other value the back button does
	 * nothing.
	 */
	private String from = "";
	private WebView webview;
	private ProgressBar progressBar;
	private FragmentTransaction transaction;
	private Button backButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("gameinfosub", "layout",
						getActivity().getPackageName()), null);
		appid = getArguments().getString("appid");
		appkey = getArguments().getString("appkey");
		link = getArguments().getString("link");
		from = getArguments().getString("from");
		webview = (WebView) view.findViewById(getActivity().getResources()
				.getIdentifier("webview", "id", getActivity().getPackageName()));
		progressBar = (ProgressBar) view.findViewById(getActivity()
				.getResources().getIdentifier("progress", "id",
						getActivity().getPackageName()));
		// Data must come first, since InitWebview ends by loading dataList.get(0).
		Data();
		InitWebview();
		backButton = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("back", "id", getActivity().getPackageName()));
		backButton.setOnClickListener(this);
		return view;
	}

	// 在这初始化webview
	private void InitWebview() {
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Returning true after loadUrl keeps followed links inside this WebView instead of handing
		// them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress reaches 100 again for each page loaded through the client above. Each
				// time, message 1 repeats the same visibility change.
				if (newProgress == 100) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}
			}
		});
		webhtml(dataList.get(0).getUrl());
	}

	// 网页跳转换函数
	private void webhtml(String url) {
		// An exception from loadUrl is printed, and the progress bar keeps showing.
		try {
			webview.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Webview数据实体类的构建
	private void Data() {
		dataList = new ArrayList<GameInfoSub>();
		GameInfoSub gSub = new GameInfoSub();
		gSub.setUrl(link);
		dataList.add(gSub);
	}

	/**
	 * Puts a new list fragment into main_frame using the platform slide animations, opposite to
	 * the way this page slid in. Nothing is added to the back stack.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == getActivity().getResources().getIdentifier("back",
				"id", getActivity().getPackageName())) {
			// 根据数据来源不同在这进行跳转

			if ("gameinfo".equals(from)) {
				Gameinfofragment gameinfofragment = new Gameinfofragment();
				transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				transaction.replace(getActivity().getResources().getIdentifier(
						"main_frame", "id", getActivity().getPackageName()),
						gameinfofragment);
				transaction.commit();
			} else if ("news".equals(from)) {
				Newsfragment newsfragment = new Newsfragment();
				transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				transaction.replace(getActivity().getResources().getIdentifier(
						"main_frame", "id", getActivity().getPackageName()),
						newsfragment);
				transaction.commit();
			}
		}
	}

	// 主事件处理
	private Handler handler = new Handler() {

		// Only what=1 is acted on; any other value is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			default:
				break;
			}

		}
	};
}
