/*
 * Shows a payment outcome message passed in the arguments as tip_info, and turns the host
 * activity's shared pay button into a control that finishes the activity.
 */
package com.cyravan.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ResultFragment extends Fragment implements View.OnClickListener {
	private Button button;
	private TextView result;
	private String tip_info = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("result", "layout", getActivity().getPackageName()),
				null);
		// Rebinding the shared button replaces the pay fragments' listener, so a later tap closes
		// the activity instead of paying.
		button = (Button) getActivity().findViewById(getActivity().getResources()
				.getIdentifier("pay_button", "id", getActivity().getPackageName()));
		result = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("result_message", "id", getActivity().getPackageName()));
		// getArguments must be set, or this call throws.
		tip_info = getArguments().getString("tip_info");
		button.setOnClickListener(this);
		// An empty tip or the text "null" leaves the layout's own message in place.
		if (!"".equals(tip_info) && !"null".equals(tip_info)) {
			result.setText(tip_info);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("pay_button",
				"id", getActivity().getPackageName())) {
			getActivity().finish();
		}
	}

}
