/*
 * Shows a help page with a hotline number and two buttons. On creation it copies AppConfig.content
 * into the text view and AppConfig.phone into a field, but only when both are non-empty. The back
 * button swaps main_frame to a new Loginfragment with slide animations. The phone button opens a
 * Phonedialog whose confirm button dials the stored number, or a fixed fallback when none was set.
 */
package com.cyravan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyravan.adapter.Phonedialog;
import com.cyravan.app.AppConfig;

public class FindPsfragment extends Fragment implements View.OnClickListener {

	private FragmentTransaction transaction;
	private Button backButton, phoneButton;
	private TextView textView;
	private String phone = "";
	private Phonedialog pdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(getActivity().getResources().getIdentifier("findpsfragment", "layout",
								getActivity().getPackageName()), null);

		backButton = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("back", "id", getActivity().getPackageName()));
		phoneButton = (Button) view.findViewById(getActivity().getResources()
				.getIdentifier("phone", "id", getActivity().getPackageName()));

		textView = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("findpstext", "id", getActivity().getPackageName()));

		backButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);

		// If either value is empty, neither is used: the text keeps the layout's default and phone
		// stays "", so the dialog dials the fallback.
		if (!"".equals(AppConfig.phone) && !"".equals(AppConfig.content)) {
			phone = AppConfig.phone;
			textView.setText(AppConfig.content);

		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("back", "id",
				getActivity().getPackageName())) {
			Loginfragment loginfragment = new Loginfragment();

			// The transaction is not added to the back stack, so the system back key does not
			// return to this page after the swap.
			transaction = getFragmentManager().beginTransaction();
			transaction.setCustomAnimations(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			// A new Loginfragment instance is created on each press instead of reusing an earlier
			// one.
			transaction.replace(getActivity().getResources().getIdentifier(
					"main_frame", "id", getActivity().getPackageName()), loginfragment);
			transaction.commit();
		} else if (v.getId() == getActivity().getResources().getIdentifier("phone", "id",
				getActivity().getPackageName())) {

			pdialog = new Phonedialog(getActivity(),
					getActivity().getResources().getIdentifier("Dialog", "style",
							getActivity().getPackageName()),
					getActivity().getResources().getIdentifier("dialog",
							"layout", getActivity().getPackageName()),
					"你确定将拨打示例公司在线客服电话?", "find",
					new Phonedialog.Phonelistener()

					{
						@Override
						public void onClick(View v, String text, String from) {

							if (v.getId() == getActivity()
									.getResources()
									.getIdentifier(
											"dialog_cancel",
											"id",
											getActivity()
													.getPackageName())) {

								pdialog.dismiss();

							} else if (v.getId() == getActivity()
									.getResources()
									.getIdentifier(
											"dialog_phone",
											"id",
											getActivity()
													.getPackageName())) {


								// The fallback number is written into the field, so later presses
								// skip this check.
								if ("".equals(phone)) {
									phone = "000-00000000";
								}
								// ACTION_CALL places the call directly rather than opening the
								// dialer, which requires the CALL_PHONE permission.
								Intent phoneIntent = new Intent(
										"android.intent.action.CALL",
										Uri.parse("tel:" + phone));
							
								getActivity().startActivity(phoneIntent);
								pdialog.dismiss();
								

							}

						}
					});

			pdialog.show();
		}
	}
}
