/*
 * Handles a row-button tap according to the source tag it was built with. "gift" passes url and
 * the Handler to NetManager.Getgift, "gamecenter" starts a Download and shows a toast, and any
 * other tag does nothing.
 */
package com.cyravan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.cyravan.net.Download;
import com.cyravan.net.NetManager;

public class MyClickListener implements View.OnClickListener{
	
	private Context context;
	private int position;
	private String url;
	private String from;
	private Handler callback;
	
	public MyClickListener(Context mcontext,int mposition,String url, String from, Handler callback){
		this.context = mcontext;
		this.position = mposition;
		this.url = url;
		this.from = from;
		this.callback = callback;
	}
	
	
	public void onClick(View v) {
		try{
			if("gift".equals(from))// 礼包
			{
				NetManager netManager = new NetManager();
				netManager.Getgift(context, url, callback);
			}
			else if("gamecenter".equals(from)){ // 下载
				// The file name is the last "/" segment of the URL, so "files/game.apk" gives
				// "game.apk".
				Download download = new Download(context, "/sjyx/", url, url.split("/")[url.split("/").length - 1]);
				download.download();
				Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
			}
			
		}
		catch(Exception ex)
		{
			// A failure in either branch is printed and reported with an error toast instead of
			// escaping the click.
			ex.printStackTrace();
			Toast.makeText(context, "发生错误,请稍后重试!", Toast.LENGTH_SHORT).show();
		}
	}
}
