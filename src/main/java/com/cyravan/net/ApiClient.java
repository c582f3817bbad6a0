/*
 * Fetches text from one URL on a background thread and decodes images from the network, with an
 * optional modal progress dialog whose back key cancels the text request. The constructor inspects
 * the active network so that http_get can route through a fixed proxy when the mobile APN is
 * cmwap. DisplayDialog should be called before http_get so the dialog exists. Its back-key handler
 * sets PointCancle and calls the listener that http_get registers, which shuts down that request's
 * connection manager. Text results reach the caller only as a Handler message, while getNetBitmap
 * works alone with a fresh Commons HttpClient per call.
 */
package com.cyravan.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApiClient {

	public static final String UTF_8 = "UTF-8";

	/**
	 * Both timeouts are in milliseconds, so a connect or read stall longer than 20 seconds fails
	 * the request.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;
	/**
	 * Counts total attempts, not extra retries: with 1, getNetBitmap tries once and the first
	 * failure ends its loop.
	 */
	private static final int RETRY_TIME = 1;
	/**
	 * Volatile because the UI thread reads it in the back-key handler while http_get's worker
	 * thread replaces it.
	 */
	public volatile MyHttpClientCancle MyHttpClientCanclListener = null;
	
	private ProgressDialog mLoadingDialog;

	private Context context;
	private String url;
	/**
	 * Read by the worker thread in its finally block; when true, no result message is sent to the
	 * Handler.
	 */
	private volatile boolean PointCancle = false;	//当手点击取消时
	private boolean ManuallyCloseDialog=false;		//主动关闭对话框

	public static HttpClient httpClient = null;
	public static GetMethod httpGet = null;

	/**
	 * Builds a new, unshared client on every call, with browser-style cookie handling, the
	 * library's default method retry handler and UTF-8 as the content charset.
	 */
	private static synchronized HttpClient getHttpClient(){
		HttpClient httpClient = new HttpClient();

		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());

		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);

		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}
	/**
	 * Sets the read timeout again at method level; the caller must release the connection after
	 * reading the body, as getNetBitmap does in its finally block.
	 */
	private static GetMethod getHttpGet(String url, String cookie, String userAgent){
		GetMethod httpGet = new GetMethod(url);

		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	/**
	 * Field initializers run before this body, so ConnectType starts as "CMNET" and getNetType may
	 * then switch it to "CMWAP"; the boolean it returns is ignored here.
	 */
	public ApiClient(Context mcontext, String url){
		context = mcontext;
		this.url = url;
		getNetType();
	}

	public void setOnMyHttpClientCanclListener(MyHttpClientCancle mListener){
		this.MyHttpClientCanclListener = mListener;
	}

	public void DisplayDialog(String Message) {
		// 连接中... 提示
		mLoadingDialog = ProgressDialog.show(context, null, Message, true);
		
		//设置对话框的大小
		WindowManager.LayoutParams params = mLoadingDialog.getWindow().getAttributes();  
        // Fixed size in pixels, which takes effect only when the modified attributes are written
        // back to the window below.
        params.width = 400;  
        params.height = 300;  
        mLoadingDialog.getWindow().setAttributes(params);
        
        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				
				// Only a back-key release cancels, so one tap does not fire twice; returning true
				// for every key also keeps the dialog from handling any key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
						// Set before the listener runs, so once the shutdown makes execute throw,
						// the worker's finally block sees the flag and sends no message.
						PointCancle = true;
						if(MyHttpClientCanclListener != null){
							MyHttpClientCanclListener.IsCancle();
						}
						Toast.makeText(context, "操作取消", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
	}

	/**
	 *
	 * @param url 原始地址
	 * @return Bitmap 网络图片
	 */
	public static Bitmap getNetBitmap(String url){
		// Returns null when the attempt fails or the body is not an image. For example, with
		// RETRY_TIME 1 an IOException raises time to 1; 1 < 1 is false, so the stack trace is
		// printed, the while test fails and null is returned.
		HttpClient httpClient = null;
		GetMethod httpGet = null;
		Bitmap bitmap = null;
		InputStream inStream = null;
		int time = 0;
		do{
			try{
				httpClient = getHttpClient();
				httpGet = getHttpGet(url, null, null);
				httpClient.executeMethod(httpGet);

				inStream = httpGet.getResponseBodyAsStream();
				// BitmapFactory returns null rather than throwing when the stream is not an image,
				// so a non-image reply yields null without a retry.
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();

				break;
			}catch (HttpException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
					continue;
				}
				e.printStackTrace();
			} catch (IOException e) {
				time++;
				if(time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {}
					continue;
				}
				e.printStackTrace();
			} finally{
				// Also runs on break and continue, returning the connection before the next
				// attempt or the return.
				httpGet.releaseConnection();
				httpClient = null;
			}
		}while(time < RETRY_TIME);

		return bitmap;
	}

	/**
	 * Switched to "CMWAP" only by getNetType; http_get reads it to decide whether to route through
	 * the proxy.
	 */
	public String ConnectType = "CMNET";

	/**
	 * 请求URL
	 *
	 * @param threadid
	 *            成功时返回消息的 what
	 * @param callback
	 *            接收结果的 Handler
	 */
	public void http_get(final int threadid, final Handler callback) {
		// Cleared on each call so that a cancel of an earlier request does not suppress this
		// request's result.
		PointCancle = false;
		new Thread() {

			@Override
			public void run() {
				boolean connect = true;
				StringBuilder sb = new StringBuilder();
				String errorString = "";

				HttpParams httpParameters = new BasicHttpParams();
				// A CMWAP connection goes through the fixed HTTP proxy; any other connection type
				// connects directly.
				if(ConnectType.equals("CMWAP")){
					HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
					httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				SSLSocketFactory sslSocketFactory = SSLSocketFactory
						.getSocketFactory();
				schemeRegistry.register(new Scheme("https", sslSocketFactory,443));

				ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);

				// Set the timeout in milliseconds until a connection is
				// established.
				HttpConnectionParams.setConnectionTimeout(httpParameters,TIMEOUT_CONNECTION);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

				// Each request has its own client, so the cancel listener and the finally block
				// shut down only this request's connection manager.
				final org.apache.http.client.HttpClient client = new DefaultHttpClient(cm,httpParameters);
				try {
					HttpGet request = new HttpGet(url);
					// Replaces any listener set earlier. Registered before execute so a back-key
					// cancel shuts down the connection manager and makes execute throw; a cancel
					// that came before the listener was set is caught by the check after it.
					setOnMyHttpClientCanclListener(new MyHttpClientCancle() {
						
						@Override
						public void IsCancle() {
							if(client!=null){
								client.getConnectionManager().shutdown();
							}
						}
					});
					if(PointCancle){
						client.getConnectionManager().shutdown();
					}
					HttpResponse response = client.execute(request);

					HttpEntity entity = response.getEntity();
					// With no entity, sb stays empty, no failure marker matches, and an empty
					// string is delivered as a success.
					if (entity != null) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(
								entity.getContent(), "UTF-8"),8192);
						String line = null;
						while ((line = reader.readLine()) != null) {
							// Each line gets a trailing newline, so the delivered text ends with
							// "\n" even though the failure checks use a trimmed copy.
							sb.append(line + "\n");
						}
						reader.close();
						reader = null;
					}

					String b = sb.toString().trim();
					// Replies that look like an HTML page, a connection error text or a WML page
					// count as failures, but errorString stays empty, so the Handler gets what 0
					// with "" rather than "error".
					if (b.startsWith("<html>")
							|| b.contains("error connecting")) {
						connect = false;
					}
					if (b.contains("<wml>")) {
						connect = false;
					}
				} catch (Exception e) {
					// Any exception lands here, including the one a back-key shutdown causes.
					connect = false;
					errorString = "error";
				}finally{
					if(client!=null){
						client.getConnectionManager().shutdown();
					}
					
					// On success the Handler receives what = threadid and the body; on failure
					// what = 0, so callers should not pass 0 as threadid.
					if(!PointCancle){
						Message msg = callback.obtainMessage();
						if (connect) {
							msg.what = threadid;
							msg.obj = sb.toString();
						} else {
							msg.what = 0;
							msg.obj = errorString;
						}
						msg.sendToTarget();
					}
	
					//连接中... 提示取消
					if(mLoadingDialog!=null && !ManuallyCloseDialog){
						mLoadingDialog.cancel();
					}
					System.gc();
				}
			}
		}.start();
	}
	
	/**
	 * Returns true for wifi or mobile, and false when there is no connectivity service, no active
	 * network or another type. Its only side effect sets ConnectType to "CMWAP" when the mobile
	 * APN is exactly "cmwap", case-sensitive, and it never sets it back.
	 */
	public boolean getNetType() {
		// 连接网络服务
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null) {
			return false;
		}
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		String type = info.getTypeName();
		if (type == null) {
			return false;
		}
		type = type.toLowerCase();// 这里返回是wifi、mobile
		if (type.equals("wifi")) {
			return true;
		} else if (type.equals("mobile")) {
			String apn = info.getExtraInfo();
			System.out.println("APN="+apn);
			// cmwap 接入点需要走代理
			if(apn != null){
				if(apn.equals("cmwap")){
					ConnectType = "CMWAP";
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * http_get registers an implementation for each request; the back-key handler calls IsCancle
	 * on the UI thread.
	 */
	public interface MyHttpClientCancle{
		/**
		 * 当网络链接取消时
		 */
		public void IsCancle();
	}
}
