/*
 * Shows the page named by the intent's "url" extra in a WebView with no title bar, plus a back
 * view that closes the activity. The layout and views are resolved by name at run time.
 */
package com.cyravan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付页面的客服服务、常见问题：在 WebView 中显示 intent 的 url
 */
public class QuestionActivity extends Activity implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("question", "layout", getPackageName()));
		webView = (WebView) findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
		findViewById(getResources().getIdentifier("back", "id", getPackageName())).setOnClickListener(this);
		// A plain WebViewClient keeps followed links loading inside this WebView instead of
		// handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any click closes the screen.
		finish();
	}
}
