/*
 * Builds GET request URLs for the SDK's account, content, gift and payment endpoints on
 * sdk.example, and hands each one to a new ApiClient along with the caller's Handler, which
 * receives the result. Each public method appends fixed keys and caller values to a StringBuilder,
 * adds device identifiers from DeviceUuidFactory and PhoneInfo where the endpoint takes them, and
 * then calls http_get with a mode number. Several methods optionally show a waiting dialog first.
 * No state is kept between calls; the only shared value is the static AppConfig.uid, which is read
 * at the moment a request is built.
 */
package com.cyravan.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cyravan.app.AppConfig;
import com.cyravan.app.DeviceUuidFactory;
import com.cyravan.app.PhoneInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetManager {
	/**
	 * Used as a log-tag prefix with the method name joined on, so login logs under
	 * "NetManagerlogin".
	 */
	private final static String TAG = "NetManager";

	/** A value for a URL parameter, so that &, #, spaces and other characters reach the server as typed. */
	private static String encode(String value) {
		try {
			// String.valueOf turns a null argument into the text "null" before it is encoded. As
			// an example, "a b&c" becomes "a+b%26c". If the charset is refused, the raw value is
			// returned unencoded.
			return URLEncoder.encode(String.valueOf(value), ApiClient.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Only user and passwd are URL-encoded; the other caller values are appended exactly as given.
	 * The value of from picks both the dialog and the http_get mode.
	 */
	public void login(Context context,String appid,String appkey,String user,String passwd,String agent,String server_id,String from,Handler callback)
	{
		String urlstart = "http://sdk.example/new_user/login?";
		// Both helper objects are built fresh from the context on each call, so the identifiers
		// are read again for every login.
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);		
		PhoneInfo pInfo = new PhoneInfo(context);
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&user=");
		sBuilder.append(encode(user));
		sBuilder.append("&passwd=");
		sBuilder.append(encode(passwd));
		sBuilder.append("&udid=");
		sBuilder.append(uuid.getUUID());
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		sBuilder.append("&device=");
		// The literal "2" is sent as the device value by every method here that includes a device
		// key.
		sBuilder.append("2");
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&server_id=");
		sBuilder.append(server_id);
		sBuilder.append("&device_info=");
		// The device_info value is appended as returned by PhoneInfo, with no encoding applied
		// here.
		sBuilder.append(pInfo.getPhoneInfo());
		
		String url = sBuilder.toString();
		// Only the endpoint prefix is logged, not the assembled URL with its parameters.
		Log.i(TAG+"login", urlstart);
		ApiClient client = new ApiClient(context
				,url);
		// With from "1", the dialog is shown and mode 1 is used. With "2", mode 2 is used and no
		// dialog appears. With "3", mode 1 is used without a dialog. Any other value, including
		// null, builds the URL but sends no request, and the callback is never invoked.
		if("1".equals(from)){
			client.DisplayDialog("请稍后");
			client.http_get(1, callback);
		}else if("2".equals(from)){
			client.http_get(2, callback);
		}else if("3".equals(from)){
			client.http_get(1, callback);
		}
	}
	
	/**
	 * Sends the same identifier set as login, in a different key order. It always shows the dialog
	 * and uses mode 1, because it has no from switch.
	 */
	public void Register(Context context,String appid,String appkey,String user,String passwd,String agent,Handler callback)
	{
		String urlstart = "http://sdk.example/new_user/register?";
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);		
		PhoneInfo pInfo = new PhoneInfo(context);
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&user=");
		sBuilder.append(encode(user));
		sBuilder.append("&passwd=");
		sBuilder.append(encode(passwd));
		sBuilder.append("&device=");
		sBuilder.append("2");
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&device_info=");
		sBuilder.append(pInfo.getPhoneInfo());
		sBuilder.append("&udid=");
		sBuilder.append(uuid.getUUID());
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		
		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		// The dialog is requested on the client before http_get is called, so it is up while the
		// request runs.
		client.DisplayDialog("请稍后");
		client.http_get(1, callback);
	}
	
	/**
	 * Sends no device identifiers. The account is identified only by AppConfig.uid, so that field
	 * must already hold the intended account before this is called.
	 */
	public void Modify_pwd(Context context,String appid,String appkey,String passwd,String new_password,Handler callback)
	{
		String urlstart = "http://sdk.example/new_user/post_my_passwd?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&passwd=");
		sBuilder.append(encode(passwd));
		sBuilder.append("&new_passwd=");
		sBuilder.append(encode(new_password));
		sBuilder.append("&uid=");
		// AppConfig.uid is read at call time; whatever value it holds then is sent as it stands.
		sBuilder.append(AppConfig.uid);
		
		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.DisplayDialog("请稍后");
		client.http_get(1, callback);
	}
	
	/**
	 * Kefu, ZiXun, News and findPWD follow the same pattern: only appid and appkey are sent, mode
	 * 1 is used, and there is no dialog.
	 */
	public void Kefu(Context context,String appid,String appkey,Handler callback)
	{
		String urlstart = "http://sdk.example/basic/services?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	public void ZiXun(Context context,String appid,String appkey,Handler callback)
	{
		String urlstart = "http://sdk.example/news/news_list?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	public void News(Context context,String appid,String appkey,Handler callback)
	{
		String urlstart = "http://sdk.example/news/info_list?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	/**
	 * MoreGame adds the fixed device value to the appid/appkey pair. The SubGame method below also
	 * adds the caller's id without encoding.
	 */
	public void MoreGame(Context context,String appid,String appkey,Handler callback)
	{
		String urlstart = "http://sdk.example/game/recommend?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&device=");
		sBuilder.append("2");

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	public void SubGame(Context context,String appid,String appkey,String id,Handler callback)
	{
		String urlstart = "http://sdk.example/game/app?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&device=");
		sBuilder.append("2");
		sBuilder.append("&id=");
		sBuilder.append(id);
		
		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	
	/**
	 * Gift combines the fixed device value with AppConfig.uid, read at call time, so the list
	 * requested depends on whatever account is current then.
	 */
	public void Gift(Context context,String appid,String appkey,Handler callback)
	{
		String urlstart = "http://sdk.example/game/gift?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&device=");
		sBuilder.append("2");
		sBuilder.append("&uid=");
		sBuilder.append(AppConfig.uid);

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	/**
	 * Getgift takes a complete URL from the caller and adds nothing to it, so any encoding must
	 * already be in that string. It is the only method here that uses mode 3.
	 */
	public void Getgift(Context context,String url,Handler callback)
	{
		ApiClient client = new ApiClient(context
				,url);
		client.DisplayDialog("领取中,请稍后..");
		client.http_get(3, callback);
	}
	
	public void findPWD(Context context,String appid,String appkey,Handler callback)
	{
		String urlstart = "http://sdk.example/basic/passwd?";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(1, callback);
	}
	
	/**
	 * Basic uses mode 2 and no dialog, the same combination that login uses when from is "2".
	 */
	public void Basic(Context context,String appid,String appkey,String agent,String data,Handler callback)
	{
		String urlstart = "http://sdk.example/basic/install?";
		PhoneInfo pInfo = new PhoneInfo(context);
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&data=");
		sBuilder.append(data);
		// The text from getPhoneAllInfo is appended right after the data value, with no key or
		// separator added by this method.
		sBuilder.append(pInfo.getPhoneAllInfo());

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(2, callback);
	}
	
	/**
	 * An empty user switches two parameters together. The user key gets AppConfig.uid and
	 * system_order becomes 0. Any other user is encoded and gives system_order 1.
	 */
	public void Track_order(String appid,String appkey,Context context,String status,String user,String page,Handler callback)
	{
		String urlstart = "http://sdk.example/pay2/common/pay_log?status=";
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append(status);
		sBuilder.append("&appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		// Example: user "" with status "1" and page "2" gives
		// ...pay_log?status=1&appid=…&appkey=…&user=<uid>&page=2&system_order=0.
		if("".equals(user)){
			sBuilder.append("&user=");
			sBuilder.append(AppConfig.uid);
		}else{
			sBuilder.append("&user=");
			sBuilder.append(encode(user));
		}
		sBuilder.append("&page=");
		sBuilder.append(page);
		// This repeats the user test from above, so system_order always matches the branch that
		// chose the user value.
		if("".equals(user)) {
			sBuilder.append("&system_order=0");
		}else {
			sBuilder.append("&system_order=1");
		}
		
		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.http_get(6, callback);
	}
	
	/**
	 * Payment requests, including this one, use mode 6 or mode 1. Save_order uses 6, and it also
	 * shows the dialog.
	 */
	public void Save_order(String appid,String appkey,Context context,String user,String amount,String server_id,String agent,String billno,String subject,String extrainfo,
			Handler callback)
	{
		String urlstart = "http://sdk.example/pay2/alipay/post_billno?";
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("&appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		// As in Track_order, an empty user falls back to AppConfig.uid and later sets
		// system_order=0. A non-empty user is encoded and gives 1.
		if("".equals(user)){
			sBuilder.append("&user=");
			sBuilder.append(AppConfig.uid);
		}else{
			sBuilder.append("&user=");
			sBuilder.append(encode(user));
		}
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&amount=");
		sBuilder.append(amount);
		sBuilder.append("&server_id=");
		sBuilder.append(server_id);
		sBuilder.append("&billno=");
		sBuilder.append(billno);
		sBuilder.append("&subject=");
		// subject and extrainfo are encoded because they may hold free text. amount, billno and
		// server_id are appended as given.
		sBuilder.append(encode(subject));
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		sBuilder.append("&extrainfo=");
		sBuilder.append(encode(extrainfo));
		if("".equals(user)) {
			sBuilder.append("&system_order=0");
		}else {
			sBuilder.append("&system_order=1");
		}
		
		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.DisplayDialog("请稍后");
		client.http_get(6, callback);
	}
	
	/**
	 * The user value follows directly after the "user=" that ends the endpoint prefix. Every other
	 * parameter is appended after it with a leading &.
	 */
	public void recharge_interface(String appid, String appkey, Context context, String user, String amount,
			String agent, String server_id, String card_number,String card_pass,
			String card_amount,String pay_type,String extrainfo,String subject,String billno,Handler callback) {
		String urlstart = "http://sdk.example/pay2/yeepay?user=";
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(urlstart);
		// A null user is not empty, so it takes the else branch, and encode sends the text "null".
		if ("".equals(user)) {
			sBuilder.append(AppConfig.uid);
		} else {
			sBuilder.append(encode(user));
		}
		sBuilder.append("&appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&amount=");
		sBuilder.append(amount);
		sBuilder.append("&billno=");
		sBuilder.append(billno);
		sBuilder.append("&subject=");
		sBuilder.append(encode(subject));
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		sBuilder.append("&pay_type=");
		sBuilder.append(pay_type);
		sBuilder.append("&card=");
		sBuilder.append(card_number);
		sBuilder.append("&card_pass=");
		sBuilder.append(card_pass);
		sBuilder.append("&extrainfo=");
		sBuilder.append(encode(extrainfo));
		sBuilder.append("&card_amount=");
		sBuilder.append(card_amount);
		// The same emptiness test is repeated here, so system_order stays consistent with the user
		// value chosen at the start.
		if ("".equals(user)) {
			sBuilder.append("&system_order=0");
		} else {
			sBuilder.append("&system_order=1");
		}
		sBuilder.append("&server_id=");
		sBuilder.append(server_id);

		String url = sBuilder.toString();
		// Only the endpoint prefix is logged; the card number and card password in the full URL
		// are not written to the log.
		Log.i(TAG+"recharge_interface", urlstart);
		ApiClient client = new ApiClient(context, url);
		client.DisplayDialog("请稍后");
		client.http_get(6, callback);
	}
	
	/**
	 * JX uses mode 1 with the dialog, unlike recharge_interface, which uses mode 6.
	 */
	public void JX(Context context,String appid,String appkey,String user,String amount,String agent,String pm,String card,String card_pass,String server_id,String billno,String subject,String extrainfo,
			Handler callback)
	{
		String urlstart = "http://sdk.example/pay2/gy?";
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);
		StringBuilder sBuilder= new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("user=");
		// Here system_order is appended inside the same branch that picks the user value, so the
		// two cannot disagree.
		if("".equals(user)){
			sBuilder.append(AppConfig.uid);
			sBuilder.append("&system_order=0");
		}else{
			sBuilder.append(encode(user));
			sBuilder.append("&system_order=1");
		}
		sBuilder.append("&appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&amount=");
		sBuilder.append(amount);
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&billno=");
		sBuilder.append(billno);
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		sBuilder.append("&pm=");
		sBuilder.append(pm);
		sBuilder.append("&card=");
		sBuilder.append(card);
		sBuilder.append("&card_pass=");
		sBuilder.append(card_pass);
		sBuilder.append("&server_id=");
		sBuilder.append(server_id);
		sBuilder.append("&extrainfo=");
		sBuilder.append(encode(extrainfo));
		sBuilder.append("&card_amount=");
		sBuilder.append(amount);
		// encode(subject) is concatenated before the append call. This gives the same text as
		// appending the two parts separately.
		sBuilder.append("&subject="+encode(subject));
		
		
		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context
				,url);
		client.DisplayDialog("请稍后");
		client.http_get(1, callback);
	}
	
	
	/**
	 * Sends the fixed URL with no parameters, using mode 1 and no dialog.
	 */
	public void Get_Jx_type(Context context,Handler callback)
	{
		String urlstart = "http://sdk.example/pay2/gy/get_pc";
		ApiClient client = new ApiClient(context
				,urlstart);
		client.http_get(1, callback);
	}
	/**
	 * 银联支付
	 */
	public void Get_UnionPay(Context context,String appid,String appkey,String user,String amount,String agent,String server_id,String extrainfo,String subject,String billno,Handler callback){
		// The structure matches Get_MessagePay, differing only in endpoint and key order.
		// system_order is written in the same branch as the user value.
		String urlstart = "http://sdk.example/pay2/unionpay?";
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&user=");
		// Example: user "" gives user=<AppConfig.uid>&system_order=0, while user "a b" gives
		// user=a+b&system_order=1.
		if ("".equals(user)) {
			sBuilder.append(AppConfig.uid);
			sBuilder.append("&system_order=0");
		} else {
			sBuilder.append(encode(user));
			sBuilder.append("&system_order=1");
		}
		sBuilder.append("&amount=");
		sBuilder.append(amount);
		sBuilder.append("&billno=");
		sBuilder.append(billno);
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&server_id=");
		sBuilder.append(server_id);
		sBuilder.append("&extrainfo=");
		sBuilder.append(encode(extrainfo));
		sBuilder.append("&subject=");
		sBuilder.append(encode(subject));

		String url = sBuilder.toString();
		// As in login, only the endpoint prefix reaches the log.
		Log.i(TAG+"Get_UnionPay", urlstart);
		ApiClient client = new ApiClient(context, url);
		client.DisplayDialog("请稍后");
		client.http_get(1, callback);
	}
	/**
	 * 短信支付
	 */
	public void Get_MessagePay(Context context,String appid,String appkey,String user,String amount,String agent,String server_id,String extrainfo,String billno,String subject,Handler callback){
		// Shows the dialog and uses mode 1. The amount is appended without encoding, so it must
		// already be URL-ready text.
		String urlstart = "http://sdk.example/pay2/sms/post?";
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(urlstart);
		sBuilder.append("appid=");
		sBuilder.append(appid);
		sBuilder.append("&appkey=");
		sBuilder.append(appkey);
		sBuilder.append("&user=");
		if ("".equals(user)) {
			sBuilder.append(AppConfig.uid);
			sBuilder.append("&system_order=0");
		} else {
			sBuilder.append(encode(user));
			sBuilder.append("&system_order=1");
		}
		sBuilder.append("&amount=");
		sBuilder.append(amount);
		sBuilder.append("&billno=");
		sBuilder.append(billno);
		sBuilder.append("&imei=");
		sBuilder.append(uuid.getIMEI());
		sBuilder.append("&system_id=");
		sBuilder.append(uuid.getAndroid_ID());
		sBuilder.append("&serial=");
		sBuilder.append(uuid.getSerial_Number());
		sBuilder.append("&agent=");
		sBuilder.append(agent);
		sBuilder.append("&server_id=");
		sBuilder.append(server_id);
		sBuilder.append("&extrainfo=");
		sBuilder.append(encode(extrainfo));
		// subject is the last parameter, so nothing follows it in the URL.
		sBuilder.append("&subject="+encode(subject));

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context, url);
		client.DisplayDialog("请稍后");
		client.http_get(1, callback);
	}
	/**
	 * 初始化短信支付面额
	 */
	public void Init_Message(Context context,Handler callback){
		// Takes no parameters; the StringBuilder holds only the prefix, so url equals urlstart.
		String urlstart = "http://sdk.example/pay2/sms/get_amount";

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(urlstart);

		String url = sBuilder.toString();
		ApiClient client = new ApiClient(context, url);
		// Mode 2 is used here with no dialog, the same combination as in Basic.
		client.http_get(2, callback);
	}
}
