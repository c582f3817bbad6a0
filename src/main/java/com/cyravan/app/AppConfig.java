/*
 * Shared static state for the SDK's screens, read and written directly by any class with no
 * synchronization. The screen size, uid, flag, isFisrt and the find-password phone and content
 * survive clear. clear resets only the fetched lists and the basic_map and map maps.
 */
package com.cyravan.app;

import com.cyravan.common.Game;
import com.cyravan.common.GameCenter;
import com.cyravan.common.GameInfo;
import com.cyravan.common.Gift;
import com.cyravan.common.jxtype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State the SDK's screens share within one process: the screen size, the logged-in uid, the
 * find-password phone and text, and the lists each screen fetched, kept so a second visit needs
 * no request.
 */
public class AppConfig {
	public static boolean isFisrt = true;//第一次显示登陆界面时自动登陆
	public static int ScrrenWidth;
	public static int ScreenHeight;
	public static String flag = "0";
	public static String uid = "";
	public static String phone = "";
	public static String content = "";
	public static List<String> kefu_list = new ArrayList<String>();
	public static List<GameCenter> game_list = new ArrayList<GameCenter>();
	public static Map<String, List<Game>> games = new HashMap<String, List<Game>>();
	public static List<GameInfo> zixun_list = new ArrayList<GameInfo>();
	public static List<GameInfo> news_list = new ArrayList<GameInfo>();
	public static List<Gift> gifts = new ArrayList<Gift>();
	public static List<jxtype> jxList = new ArrayList<jxtype>();
	public static Map<String, Object> basic_map = new HashMap<String, Object>();
	//服务器为本机自动生成的账号：username、password、uid
	public static Map<String, String> map = new HashMap<String, String>();
	//充值卡类型，MobileFragment按此顺序对应渠道编码
	public static String[] recharge_type = { "移动卡", "联通卡", "电信卡", "网易卡", "盛大卡", "Q币卡", "完美卡" };

	//登陆成功后清除缓存
	public static void clear() {
		// Each cache is replaced with a new object rather than emptied, so a list already handed
		// to an adapter keeps its old contents.
		kefu_list = new ArrayList<String>();
		game_list = new ArrayList<GameCenter>();
		games = new HashMap<String, List<Game>>();
		zixun_list = new ArrayList<GameInfo>();
		news_list = new ArrayList<GameInfo>();
		gifts = new ArrayList<Gift>();
		jxList = new ArrayList<jxtype>();
		basic_map = new HashMap<String, Object>();
		map = new HashMap<String, String>();
	}
}
