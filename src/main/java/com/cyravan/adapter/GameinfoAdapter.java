/*
 * Fills rows of a caller-supplied layout with the title, subtitle and time of each GameInfo in a
 * list, reusing recycled rows through a tag-stored holder of three TextViews found by resource
 * name.
 */
package com.cyravan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyravan.common.GameInfo;

import java.util.List;

public class GameinfoAdapter extends BaseAdapter {
	
	private Context context;
	private int itemviewResource;
	private LayoutInflater inflater;
	private List<GameInfo> listitems;
	
	/**
	 * Cached child views for one row, kept in the row's tag.
	 */
	static class ListItemView{
		public TextView title;
		public TextView subtitle;
		public TextView time;
	}
	
	/**
	 * With a null context nothing is stored and the list and inflater stay null, so the adapter
	 * needs a non-null context before getCount or getView is called.
	 */
	public GameinfoAdapter(Context context,int itemviewResource,List<GameInfo> listitems){
		if(context!=null){
			this.context=context;
			this.itemviewResource=itemviewResource;
			this.inflater=LayoutInflater.from(context);
			this.listitems=listitems;
		}
	}

	public int getCount() {
		return listitems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listview;
		// Only a fresh row needs inflating and the ID lookups; a recycled one already carries its
		// holder as its tag.
		if(convertView==null){
			convertView=inflater.inflate(itemviewResource, null);
			listview=new ListItemView();
			listview.title=(TextView)convertView.findViewById(context.getResources()
					.getIdentifier("title", "id", context.getPackageName()));
			listview.subtitle=(TextView)convertView.findViewById(context.getResources()
					.getIdentifier("subtitle", "id", context.getPackageName()));
			listview.time=(TextView)convertView.findViewById(context.getResources()
					.getIdentifier("time", "id", context.getPackageName()));
			convertView.setTag(listview);
		}else{
			listview=(ListItemView)convertView.getTag();
		}
		GameInfo gInfo=listitems.get(position);
		// Any exception while setting the three texts is printed and swallowed, so the row is
		// still returned with whatever text was set before the failure.
		try{
			listview.title.setText(gInfo.getTitle());
			listview.subtitle.setText(gInfo.getSubtitle());
			listview.time.setText(gInfo.getTime());
		}catch(Exception e){e.printStackTrace();}
		return convertView;
	}

}
