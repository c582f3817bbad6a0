/*
 * Static helpers turn server response strings into the app's model objects and collections, and
 * compute an MD5 hex digest. The JSON parsers walk each object's keys, copy only the keys they
 * recognise into setters as strings, and ignore the rest. On a parse failure they return whatever
 * was collected before the error; several of them first post a message (what=1 or what=2) to the
 * static LoginActivity.handler so the screen can react. The XML parsers read the string through an
 * Android pull parser event by event and either build Item records or pick out a single respCode
 * value.
 */
package com.cyravan.app;

import android.os.Message;
import android.util.Xml;

import com.cyravan.activity.LoginActivity;
import com.cyravan.common.Adver;
import com.cyravan.common.Game;
import com.cyravan.common.GameCenter;
import com.cyravan.common.GameInfo;
import com.cyravan.common.Gift;
import com.cyravan.common.Item;
import com.cyravan.common.Pass;
import com.cyravan.common.Tips;
import com.cyravan.common.User;
import com.cyravan.common.jxtype;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Tool {

	/**
	 * Each char is narrowed to one byte rather than encoded, so only the low 8 bits of each
	 * character are hashed; for example 'é' (U+00E9) hashes as 0xE9 but U+0100 hashes as 0x00. The
	 * result is 32 lowercase hex digits, or "" when no MD5 provider exists.
	 */
	public static String getMD5Str(String str){
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		char[] char_temp = str.toCharArray();
		byte[] byte_temp = new byte[char_temp.length];
		for(int i =0;i<char_temp.length;i++)
		{
			byte_temp[i] = (byte)char_temp[i];
		}
		
		byte[] md5Bytes = messageDigest.digest(byte_temp);
		StringBuffer hexValue = new StringBuffer();
		for(int i = 0;i<md5Bytes.length;i++)
		{
			// Masking with 0xff turns a signed byte such as -1 into 255; values below 16 get a
			// leading zero so each byte always yields two digits, e.g. 10 becomes "0a".
			int val = md5Bytes[i]&0xff;
			if(val<16)
			{
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));// convert the value of val to hex
		}
		return hexValue.toString();
	}
	
	

	/**
	 * Every top-level value must itself be JSON array text; element 0 is never read. Any failure
	 * ends the loop, returning the entries built so far without notifying the handler.
	 */
	public static List<jxtype> jx_getValue(String data) {
		List<jxtype> list = new ArrayList<jxtype>();
		try {
			JSONObject jObject = new JSONObject(data);
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				jxtype type=new jxtype();
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key); 
				JSONArray ja=new JSONArray(valueObject.toString());
				for(int i=0;i<ja.length();i++){
					// The checks are not chained with else, so one index can set two fields: in a
					// 3-element array index 2 fills both pValue and keyvalue, and in a 2-element
					// array index 1 fills both key and keyvalue.
					if(i==1){
						type.setKey(ja.getString(i));
					}if(i==2){
						type.setpValue(ja.getString(i));
					}if(i==ja.length()-1){
						type.setKeyvalue(ja.getString(i));
					}
				}
				list.add(type);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Expects a JSON array of objects; each element is re-parsed from its string form, and numeric
	 * values become strings via toString.
	 */
	public static List<GameInfo> zixun_getValue(String data) {
		List<GameInfo> list = new ArrayList<GameInfo>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for(int i=0;i<jsonArray.length();i++)
			{
			GameInfo game=new GameInfo();
			JSONObject jObject = new JSONObject(jsonArray.getString(i));
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key);
				if("id".equals(key)){
				game.setId(valueObject.toString());
				}else if("subject".equals(key)){
				game.setTitle(valueObject.toString());
				}else if("dateline".equals(key)){
				game.setTime(valueObject.toString());
				}else if("content".equals(key)){
				game.setSubtitle(valueObject.toString());
				}else if("link".equals(key)){
				game.setLink(valueObject.toString());
				}
			}
			list.add(game);
		}
		} catch (Exception e) { 
			e.printStackTrace();
			// A malformed response sends what=1 to LoginActivity.handler, so that handler must
			// already be set when this runs; the message is delivered on the handler's own looper
			// thread.
			Message msg= LoginActivity.handler.obtainMessage();
			msg.what=1;
			msg.sendToTarget();
		}
		return list;
	}
	/**
	 * Same array walk as zixun_getValue, but mapping subject to the game name, num to stars, link
	 * to the download URL and download_click to the download count.
	 */
	public static List<GameCenter> game_getValue(String data) {
		List<GameCenter> list = new ArrayList<GameCenter>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for(int i=0;i<jsonArray.length();i++)
			{
			GameCenter game=new GameCenter();
			JSONObject jObject = new JSONObject(jsonArray.getString(i));
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key);
				if("id".equals(key)){
				game.setId(valueObject.toString());
				}else if("subject".equals(key)){
				game.setGamename(valueObject.toString());
				}else if("icon".equals(key)){
				game.setImageurl(valueObject.toString());
				}else if("num".equals(key)){
				game.setStars(valueObject.toString());
				}else if("link".equals(key)){
				game.setDownload_url(valueObject.toString());
				}else if("download_click".equals(key)){
				game.setDownloaded(valueObject.toString());
				}
			}
			list.add(game);
		}
			} catch (Exception e) { 
			e.printStackTrace();
			Message msg= LoginActivity.handler.obtainMessage();
			msg.what=1;
			msg.sendToTarget();
		}
		return list;
	}
	/**
	 * Parses one object, so the list holds at most one Game. Because the add comes after the key
	 * loop, a JSONException leaves the list empty; other exception types are not caught here.
	 */
	public static List<Game> Subgame_getValue(String data) {
		List<Game> list = new ArrayList<Game>();
		Game game=new Game();
		try {
			JSONObject jObject = new JSONObject(data);
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key);
				if("tags".equals(key)){
					game.setTag(valueObject.toString());
				}else if("icon".equals(key)){
					game.setImageurl(valueObject.toString());
				}else if("game_type".equals(key)){
					game.setType(valueObject.toString());
				}else if("num".equals(key)){
					game.setRecommend(valueObject.toString());
				}else if("subject".equals(key)){
					game.setName(valueObject.toString());
				}else if("link".equals(key)){
					game.setDownload_url(valueObject.toString());
				}else if("aboutus".equals(key)){
					game.setInfo(valueObject.toString());
				}else if("language".equals(key)){
					game.setLanguage(valueObject.toString());
				}else if("game_int".equals(key)){
					game.setIntegration(valueObject.toString());
				}else if("size".equals(key)){
					game.setCapacity(valueObject.toString());
				}else if("price".equals(key)){
					game.setPrice(valueObject.toString());
				}
			}
			list.add(game);
		
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg= LoginActivity.handler.obtainMessage();
			msg.what=1;
			msg.sendToTarget();
		}

		return list;
	}
	/**
	 * Array of objects mapped to Gift; link becomes the button's click target and start_date the
	 * displayed time.
	 */
	public static List<Gift> gift_getValue(String data) {
		List<Gift> list = new ArrayList<Gift>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for(int i=0;i<jsonArray.length();i++)
			{
				Gift gift=new Gift();
			JSONObject jObject = new JSONObject(jsonArray.getString(i));
			Iterator<String> keyIter = jObject.keys(); 
			
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key);
				if("subject".equals(key)){
					gift.setGamename(valueObject.toString());
				}else if("start_date".equals(key)){
					gift.setTime(valueObject.toString());
				}else if("content".equals(key)){
					gift.setGameinfo(valueObject.toString());
				}else if("link".equals(key)){
					gift.setButton_click(valueObject.toString());
				}else if("icon".equals(key)){
					gift.setImageurl(valueObject.toString());
				}
			}
			list.add(gift);
			
		}} catch (Exception e) { e.printStackTrace();
		Message msg= LoginActivity.handler.obtainMessage();
		msg.what=1;
		msg.sendToTarget();
		}
		return list;
	}
	/**
	 * Non-string elements are converted to text by getString; on failure the strings collected so
	 * far are returned and no handler message is sent.
	 */
	public static List<String> kefu_getValue(String data) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for(int i=0;i<jsonArray.length();i++)
			{
			list.add(jsonArray.getString(i));
		}} catch (Exception e) { e.printStackTrace();
		}
		return list;
	}

	/**
	 * Copies every top-level key with its raw value, so nested objects and arrays stay as
	 * JSONObject or JSONArray and numbers keep their boxed types; bad input yields an empty map.
	 */
	public static Map<String, Object> login_getValue(String data) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {

			JSONObject jObject = new JSONObject(data);
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key); 
				map.put(key, valueObject);
			}
		} catch (JSONException e) { e.printStackTrace(); }
		return map;
	}

	/**
	 * Each recognised section is stored under its own key, so callers must check which keys are
	 * present. The nested advert, pass_msg and user objects need every listed subkey: one missing
	 * field throws, stops processing the remaining keys and sends what=2.
	 */
	public static Map<String, Object> Basic_getValue(String data) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Adver ad=new Adver();
			User user=new User();
			Pass pass=new Pass();
			Tips tips=new Tips();
			JSONObject jObject = new JSONObject(data);
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key); 
				if("advert".equals(key)){
					JSONObject adobj=new JSONObject(valueObject.toString());
					ad.setImg(adobj.getString("img"));
					ad.setLink(adobj.getString("link"));
					ad.setSubject(adobj.getString("subject"));
					map.put("advert", ad);
				}
				
				if("pass_msg".equals(key)){
					JSONObject adobj=new JSONObject(valueObject.toString());
					pass.setMobile(adobj.getString("mobile"));
					pass.setContent(adobj.getString("content"));
					map.put("pass_msg", pass);
				}
				
				if("user".equals(key)){
					JSONObject adobj=new JSONObject(valueObject.toString());
					user.setCode(adobj.getString("code"));
					user.setMessage(adobj.getString("message"));
					user.setPasswd(adobj.getString("passwd"));
					user.setUid(adobj.getString("uid"));
					user.setUsername(adobj.getString("username"));
					map.put("user", user);
				}
				
				if("pay_ann".equals(key)){
					// pay_ann and login_ann share one Tips instance, so both map entries refer to
					// the same object carrying both texts.
					tips.setPay_ann(valueObject.toString());
					map.put("pay_ann", tips);
				}
				if("login_ann".equals(key)){
					tips.setLogin_ann(valueObject.toString());
					map.put("login_ann", tips);
				}
				
				
					
			}
		} catch (JSONException e) { e.printStackTrace();
		Message msg= LoginActivity.handler.obtainMessage();
		msg.what=2;
		msg.sendToTarget();
		}
		return map;
	}

	public static List<Game> getValue(String data) {
		List<Game> list = new ArrayList<Game>();
		try {
			JSONObject jObject = new JSONObject(data);
			Iterator<String> keyIter = jObject.keys(); 
			while (keyIter.hasNext()) { 
				String key = keyIter.next(); 
				Object valueObject =  jObject.get(key); 
				if(key.equals("data")){
					JSONObject jObjectd = new JSONObject(valueObject.toString());
					Iterator<String> keyIterd = jObjectd.keys(); 
					while (keyIterd.hasNext()) { 
						String keyd = keyIterd.next(); 
						@SuppressWarnings("unused")
						Object valueObjectd =  jObjectd.get(keyd); 
						
					}
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return list;
	}
	public static InputStream StringtoInputStream(String str){  
	    // getBytes uses the platform default charset, UTF-8 on Android, which matches the encoding
	    // the XML parsers below pass to setInput.
	    return new ByteArrayInputStream(str.getBytes());  
	}  
	/*
	 * 解析充值返回返回xml
	 */
	public static List<Item> xmlparser(String value){
		// An Item is created at each data start tag, filled from its row children, and added at
		// the matching end tag. A row seen before any data tag dereferences a null item; that
		// exception is caught and the rows parsed so far are returned.
		List<Item> list = new ArrayList<Item>();
		Item item = null;
		XmlPullParser pullparser  = Xml.newPullParser();
			try{
				pullparser.setInput(StringtoInputStream(value),"utf-8");
				int eventtype = pullparser.getEventType();
				
				while(eventtype!=XmlPullParser.END_DOCUMENT){
					switch(eventtype){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						//+当前的元素名称
						String name =pullparser.getName();
						// This check runs on every start tag, not just the root, and returns null
						// instead of a list, so callers must handle a null result.
						if("0".equals(pullparser.getAttributeValue(null,"data_status"))){
						return null;
						}
						if(name!=null&&"data".equals(name)){
							item = new Item();
						}
						//计费点信息
						if(name!=null&&"row".equals(name)){
							// Each row carries one field as a key attribute naming it and a value
							// attribute holding it; unrecognised keys are skipped.
							if("billno".equals(pullparser.getAttributeValue(null, "key"))){
							item.setBillno(pullparser.getAttributeValue(null,"value"));
							}
							if("status".equals(pullparser.getAttributeValue(null, "key"))){
							item.setStatus(pullparser.getAttributeValue(null,"value"));
							}
							if("dateline".equals(pullparser.getAttributeValue(null, "key"))){
							item.setDateline(pullparser.getAttributeValue(null,"value"));
							}
							if("amount".equals(pullparser.getAttributeValue(null, "key"))){
							item.setAmount(pullparser.getAttributeValue(null,"value"));
							}
							if("pay_type".equals(pullparser.getAttributeValue(null, "key"))){
							item.setPay_type(pullparser.getAttributeValue(null,"value"));
							}
							if("tmp".equals(pullparser.getAttributeValue(null, "key"))){
							item.setTmp(pullparser.getAttributeValue(null,"value"));
							}
						};
						break;
					case XmlPullParser.END_TAG:
						if("data".equals(pullparser.getName())){
							list.add(item);
						}
						break;
				}
					// next() advances to the following event; the loop ends once END_DOCUMENT is
					// reached.
					eventtype = pullparser.next();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		return list;
	}
	/*
	 * 解析返回xml中的respCode
	 */	
	public static String XmlResult(String value){
		// Returns the text of the first respCode element, or "" if none exists or parsing fails.
		String resp="";
		XmlPullParser pullparser  = Xml.newPullParser();
			try{
				pullparser.setInput(StringtoInputStream(value),"utf-8");
				int eventtype = pullparser.getEventType();
				
				while(eventtype!=XmlPullParser.END_DOCUMENT){
					switch(eventtype){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						//+当前的元素名称
						String name =pullparser.getName();
						if(name!=null&&"respCode".equals(name)){
							// nextText throws if respCode contains child elements; the catch below
							// then leaves resp as "".
							resp=pullparser.nextText();
							return resp;
						}
						
						break;
					case XmlPullParser.END_TAG:
						break;
				}
					eventtype = pullparser.next();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		return resp;
	}
}
