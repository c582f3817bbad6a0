/*
 * Shows a "more" screen with three tappable rows, each labelled with a fixed line of text, and
 * swaps the host's main_frame container to another fragment when a row is tapped. Every layout,
 * view id and animation is looked up by name through getIdentifier. onCreateView binds the views,
 * then data() builds the three labels and insertData() copies them into the rows by position.
 * onClick matches the tapped row's id and commits a replace transaction with a right-to-left
 * slide.
 */
package com.cyravan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravan.common.More;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @detail 游戏大厅 更多
 * 
 */
public class Morefragment extends Fragment implements View.OnClickListener {
	/**
	 * Label views for the three rows, filled from list positions 0, 1 and 2 in that order.
	 */
	private TextView gameinfo, raiders, fine;
	private FragmentTransaction transaction;
	/**
	 * Clickable row containers; their ids decide which fragment onClick opens.
	 */
	private LinearLayout onelinear, twolinear, threelinear;
	/**
	 * Stays null until data() runs, so insertData() must not be called before it.
	 */
	private List<More> list = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_ attributes are not applied and the
		// fragment framework attaches the returned view itself.
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("morefragment", "layout", getActivity().getPackageName()), null);

		gameinfo = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("gameinfo", "id", getActivity().getPackageName()));
		raiders = (TextView) view.findViewById(getActivity().getResources().getIdentifier(
				"raiders", "id", getActivity().getPackageName()));
		fine = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("fine_game", "id", getActivity().getPackageName()));

		onelinear = (LinearLayout) view.findViewById(getActivity().getResources()
				.getIdentifier("morelinear_one", "id", getActivity().getPackageName()));
		twolinear = (LinearLayout) view.findViewById(getActivity().getResources()
				.getIdentifier("morelinear_two", "id", getActivity().getPackageName()));
		threelinear = (LinearLayout) view
				.findViewById(getActivity().getResources().getIdentifier(
						"morelinear_three", "id", getActivity().getPackageName()));

		onelinear.setOnClickListener(this);
		twolinear.setOnClickListener(this);
		threelinear.setOnClickListener(this);
		// data() has to run first because it creates the list that insertData() indexes into.
		data();
		insertData();
		return view;
	}

	/**
	 * Maps by position: entry 0 to gameinfo, 1 to raiders and 2 to fine. The list needs at least
	 * three entries, or get throws IndexOutOfBoundsException.
	 */
	private void insertData() {
		gameinfo.setText(list.get(0).getInfo());
		raiders.setText(list.get(1).getInfo());
		fine.setText(list.get(2).getInfo());
	}

	/**
	 * 数据填充
	 */
	public List<More> data() {
		// A new list is made on every call and replaces the field, so repeated calls never grow it
		// beyond three entries.
		list = new ArrayList<More>();
		More more = new More();
		more.setInfo("即时全方位搜罗热门活动资讯!");
		list.add(more);
		More more_one = new More();
		more_one.setInfo("独家秘笈助力通关成长!");
		list.add(more_one);
		More more_two = new More();
		more_two.setInfo("更多精品手游下载");
		list.add(more_two);
		return list;
	}

	@Override
	public void onClick(View v) {
		// A fresh transaction is begun on every tap, since a committed transaction cannot be
		// committed again.
		transaction = getFragmentManager().beginTransaction();
		if (v.getId() == getActivity().getResources().getIdentifier("morelinear_one", "id", 
				getActivity().getPackageName())) {
			Gameinfofragment gameinfofragment = new Gameinfofragment();
			transaction.setCustomAnimations(
					getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()),
					getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
			// replace removes whatever fragment sits in main_frame, this one included, and the
			// transaction is not added to the back stack.
			transaction.replace(
					getActivity().getResources().getIdentifier("main_frame", "id", getActivity().getPackageName()),
					gameinfofragment);
			transaction.commit();
		} else if (v.getId() == getActivity().getResources().getIdentifier("morelinear_two", "id", getActivity().getPackageName())) {
			Newsfragment newsfragment = new Newsfragment();
			transaction.setCustomAnimations(getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()),
					getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier("main_frame",
							"id", getActivity().getPackageName()), newsfragment);
			transaction.commit();
		} else if (v.getId() == getActivity().getResources().getIdentifier("morelinear_three", "id", getActivity().getPackageName())) {
			GameCenterfragment gcfragment = new GameCenterfragment();
			transaction.setCustomAnimations(getActivity().getResources().getIdentifier("slide_in_right", "anim", getActivity().getPackageName()),
							getActivity().getResources().getIdentifier("slide_out_left", "anim", getActivity().getPackageName()));
			transaction.replace(getActivity().getResources().getIdentifier("main_frame",
					"id", getActivity().getPackageName()), gcfragment);
			transaction.commit();
		}
	}

}
