/*
 * Gives a host, through a Context, calls that open the login and recharge screens, show a toast,
 * and reset a flag. Login and recharge each fill an empty agent from the asset qudao.txt, put
 * their parameters into intent extras and start an activity. recharge also chooses between the
 * amount selection screen and the payment screen. Any exception inside them, including a missing
 * asset, is printed and swallowed, so no screen opens.
 */
package com.cyravan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.cyravan.app.AppConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Sijiu {
	/**
	 * Used both to start activities and to open assets.
	 */
	Context mcontext;
	public Sijiu (Context context){
		mcontext = context;
	}
	
	public void Login(String appid,String appkey,String server_id,String agent){
		try {
			String channel = agent;
			Intent intent = new Intent();
			if ("".equals(channel)) {
				String str = "";
				String qudao = "";
				// The lines of qudao.txt are joined with no separator, so a file with lines "ab"
				// and "cd" gives channel "abcd"; try-with-resources closes the reader even if
				// reading fails.
				try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(mcontext.getAssets().open("qudao.txt")))) {
					while((str = bufReader.readLine()) != null){ 
						 qudao += str; 
					}
				}
				channel = qudao;
			}
			intent.setClass(mcontext, LoginActivity.class);
			intent.putExtra("appid", appid);
			intent.putExtra("appkey", appkey);
			intent.putExtra("server_id", server_id);
			intent.putExtra("agent", channel);
			mcontext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 充值界面（Intent）
	 * @param appid		    ID
	 * @param appkey		KEY
	 * @param order_num     外网订单号
	 * @param goods_name	商品名称
	 * @param goods_info    商品描述
	 * @param amount		价格，为空时先进入金额选择界面
	 * @param agent		             渠道编号，为空时从 qudao.txt 读取
	 * @param user		              用户名
	 * @param server_id		                                游戏的区服ID
	 * @param extrainfo		       回传的描述
	 * @param subject		                                      回传的钻石名称
	 * @param Multiple		      倍率，为0时按10处理
	 */

	public void recharge(String appid,String appkey,String order_num,String goods_name,String goods_info,String amount,String agent,String user,String server_id,String extrainfo,String subject,int Multiple){
		try {
			Intent recharge_intent = new Intent();
			// Only the exact empty string sends the user to amount selection; a null amount goes
			// straight to PaymentActivity.
			if ("".equals(amount)) {
				recharge_intent.setClass(mcontext, Select_rechargeActivity.class);
			}else{
				recharge_intent.setClass(mcontext, PaymentActivity.class);
			}
			
			// Passing 0 sends 10; any other value, negatives included, is passed unchanged.
			if (Multiple == 0) {
				Multiple = 10;
			}
			String channel = agent;
			
			if ("".equals(channel)) {
				String str = "";
				String qudao = "";
				try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(mcontext.getAssets().open("qudao.txt")))) {
					while((str = bufReader.readLine()) != null){ 
						 qudao += str; 
					}
				}
				channel = qudao;
			}
			
			recharge_intent.putExtra("appid", appid);
			recharge_intent.putExtra("appkey", appkey);
			recharge_intent.putExtra("order_num", order_num);
			recharge_intent.putExtra("goods_name", goods_name);
			recharge_intent.putExtra("goods_info", goods_info);
			recharge_intent.putExtra("amount", amount);
			recharge_intent.putExtra("agent", channel);
			recharge_intent.putExtra("user", user);
			recharge_intent.putExtra("server_id", server_id);
			recharge_intent.putExtra("extrainfo", extrainfo);
			recharge_intent.putExtra("subject", subject);
			recharge_intent.putExtra("Multiple", Multiple);
			mcontext.startActivity(recharge_intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 弹出提示框
	 * @param userName --用户名
	 * @param xOffset --偏移坐标
	 * @param yOffset --偏移坐标
	 * @param duration --显示时间
	 */
	public void showLoginFinish(String userName,int xOffset,int yOffset,int duration){
		MyToast MyToast = new MyToast(mcontext);
		MyToast.makeText(userName, duration);
		// Anchors the toast at the bottom centre before the offsets are applied.
		int mGravity = Gravity.CENTER | Gravity.BOTTOM;
		MyToast.setGravity(mGravity,xOffset, yOffset);
		MyToast.show();
	}
	
	//登出
	public void Exit(){
		System.out.println("-----exit------");
		// Exit only sets AppConfig.isFisrt back to true and closes no activity.
		AppConfig.isFisrt = true;
	}
	
}
