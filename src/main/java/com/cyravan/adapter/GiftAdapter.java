/*
 * Binds a list of Gift entries to rows of a caller-supplied layout: game name, game info, a claim
 * time shown after a label, and an image loaded by URL through one BitmapManager built from the
 * "icon" drawable. Each row's button gets a MyClickListener tagged "gift" carrying the entry's
 * button_click value and the callback Handler, so a tap goes to NetManager.Getgift rather than to
 * a download. Views are found by resource name, so the layout must define image, gamename, info,
 * time and take.
 */
package com.cyravan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravan.common.BitmapManager;
import com.cyravan.common.Gift;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	
	private List<Gift>listitems;
	private LayoutInflater inflater;
	private Context context;
	private int itemviewResource;
	private Handler callback;
	private BitmapManager bmpManager;
	
	/**
	 * Cached child views for one row, stored as the row's tag so recycled rows skip the lookups.
	 */
	static class ListItemView { 
		public TextView gamename;
        public TextView gameinfo;
        public TextView gametime;
        public ImageView imageurl;
        public Button button;
	}
	
	public GiftAdapter(Context context,List<Gift>listitems,int itemviewResource,Handler callback){
		// A null context leaves every field null, including the BitmapManager, so a non-null
		// context is needed before the adapter is used.
		if(context!=null){
			this.context=context;
			this.inflater=LayoutInflater.from(context);
			this.listitems=listitems;
			this.itemviewResource=itemviewResource;
			this.callback=callback;
			Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), 
					context.getResources().getIdentifier("icon", "drawable", context.getPackageName()));
			bmpManager=new BitmapManager(bmp);
		}
	}
	
	public int getCount(){
		return listitems.size();
	}
	
	public Object getItem(int position){
		return null;
	}
	
	public long getItemId(int position){
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listview=null;
		String url;
		String button_click;
		// A fresh row is inflated and its five views are found once; a recycled row returns its
		// holder from the tag.
		if(convertView==null){
			convertView=inflater.inflate(itemviewResource, null);
			listview=new ListItemView();
			listview.imageurl=(ImageView)convertView.findViewById(this.context.getResources().getIdentifier("image", "id", this.context.getPackageName()));
			listview.gamename=(TextView)convertView.findViewById(context.getResources().getIdentifier("gamename", "id", context.getPackageName()));
			listview.gameinfo=(TextView)convertView.findViewById(context.getResources().getIdentifier("info", "id", context.getPackageName()));
			listview.gametime=(TextView)convertView.findViewById(context.getResources().getIdentifier("time", "id", context.getPackageName()));
			listview.button=(Button)convertView.findViewById(context.getResources().getIdentifier("take", "id", context.getPackageName()));
			convertView.setTag(listview);
		}else{
			listview=(ListItemView)convertView.getTag();
		}	
		Gift gift=listitems.get(position);
		listview.gamename.setText(gift.getGamename());
		listview.gameinfo.setText(gift.getGameinfo());
		// The time is not shown alone; it always follows a fixed label prefix.
		listview.gametime.setText("领取时间："+gift.getTime());
		url=gift.getImageurl();
		button_click=gift.getButton_click();
		// loadBitmap receives the view itself, and the view is then tagged with its Gift so the
		// row's data stays reachable from the image.
		bmpManager.loadBitmap(url, listview.imageurl);
		listview.imageurl.setTag(gift);
			
		// A new listener is set on every bind, replacing the one left from whichever position this
		// recycled row showed before.
		listview.button.setOnClickListener(new MyClickListener(context,position,button_click,"gift",callback));
		
		return convertView;
	}

}
