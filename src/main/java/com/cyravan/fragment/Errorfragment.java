/*
 * Shows a static error page by inflating the layout named httperror; it wires no views and keeps
 * no state.
 */
package com.cyravan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Errorfragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(getActivity().getResources().getIdentifier("httperror", "layout",
		 				getActivity().getPackageName()), null);
		return view;
	}

}
