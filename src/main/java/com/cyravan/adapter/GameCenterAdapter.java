/*
 * Binds a list of GameCenter entries to rows of a caller-supplied layout for an AdapterView. Each
 * row shows the game name, its download count, a star rating and an image fetched by URL through
 * one shared BitmapManager. Each row's button gets a MyClickListener tagged "gamecenter", which
 * starts a download of that entry's download URL. View IDs and the "icon" drawable are looked up
 * by resource name at run time, so the layout and the drawables must define them under exactly
 * those names.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyravan.common.BitmapManager;
import com.cyravan.common.GameCenter;

import java.util.List;

public class GameCenterAdapter extends BaseAdapter {

	private List<GameCenter>listitems;
	private LayoutInflater inflater;
	private Context context;
	private int itemviewResource;
	private Handler callback;//handler
	private BitmapManager bManager;//异步加载图片
	
	
	/**
	 * Holds one row's child views and is stored as the row's tag, so a recycled row skips the five
	 * resource-name lookups and findViewById calls.
	 */
	static class ListItemView{
		public TextView gamename;
		public TextView downloaded;
		public ImageView imageurl;
		public Button button;
		public RatingBar star;
	}
	
	public GameCenterAdapter(Context mcontext,int itemviewResource,List<GameCenter>list,Handler callback){
		this.context=mcontext;
		this.itemviewResource=itemviewResource;
		this.listitems=list;
		this.inflater=LayoutInflater.from(mcontext);
		this.callback=callback;
		// The drawable named "icon" is decoded once, here, and handed to the single BitmapManager
		// that every row's image load then goes through.
		Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), 
				mcontext.getResources().getIdentifier("icon", "drawable", mcontext.getPackageName()));
		bManager=new BitmapManager(bmp);
	}
	
	public int getCount(){
		return listitems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItemView listview;
		String url;
		String down_url;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// built; otherwise the holder saved earlier by setTag is reused.
		if(convertView==null){
			convertView=inflater.inflate(itemviewResource, null);
			listview=new ListItemView();
			listview.imageurl=(ImageView)convertView.findViewById(context.getResources().getIdentifier("image", "id", context.getPackageName()));
			listview.gamename=(TextView)convertView.findViewById(context.getResources().getIdentifier("gamename", "id", context.getPackageName()));
			listview.downloaded=(TextView)convertView.findViewById(context.getResources().getIdentifier("gamedn", "id", context.getPackageName()));
			listview.star=(RatingBar)convertView.findViewById(context.getResources().getIdentifier("star", "id", context.getPackageName()));
			listview.button=(Button)convertView.findViewById(context.getResources().getIdentifier("gamedownload", "id", context.getPackageName()));
			convertView.setTag(listview);
		}else{
			listview=(ListItemView)convertView.getTag();
		}
		
		GameCenter gCenter=listitems.get(position);
		listview.gamename.setText(gCenter.getGamename());
		listview.downloaded.setText("("+gCenter.getDownloaded()+"人下载)");
		// getStars must hold a parseable number such as "3.5"; anything else throws
		// NumberFormatException out of getView.
		listview.star.setRating(Float.parseFloat(gCenter.getStars()));
		url=gCenter.getImageurl();
		down_url=gCenter.getDownload_url();
		
		bManager.loadBitmap(url, listview.imageurl);
		// The image view is tagged with its entry. The button then gets a new listener on every
		// bind, replacing the one set when this recycled row last showed another position.
		listview.imageurl.setTag(gCenter);
		
		//下载apk
		listview.button.setOnClickListener(new MyClickListener(context,position,down_url,"gamecenter",callback));
		return convertView;
	}

}
