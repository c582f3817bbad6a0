/*
 * Builds a prepaid-card payment form with the card kinds taken from the static
 * AppConfig.recharge_type array. onCreateView binds the host activity's pay, service and help
 * views to this fragment, reads the payment values from a bundle, and calls init to fill the
 * labels and the spinner. The spinner keeps the chosen label in spinnertext_type. On pay, onClick
 * checks the card number and password, turns that label into a type code, and hands everything to
 * NetManager.recharge_interface. Results and help-link requests are all delivered to
 * PaymentActivity.paymentHandler.
 */
package com.cyravan.payment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravan.activity.PaymentActivity;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Seference;
import com.cyravan.net.NetManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MobileFragment extends Fragment implements View.OnClickListener {
	private TextView amounttext, yuanbaotext, username, servertext,
			questiontext;
	private Button button;
	private EditText card_number, card_password;
	/**
	 * spinnertext_type holds the spinner's display label, and type holds the code derived from it
	 * in onClick. type keeps its last value between clicks.
	 */
	private String amount = "", appkey = "", agent = "", server_id = "",
			user = "", extrainfo = "", subject = "", total_amount = "",
			appid = "", spinnertext_type = "", type = "", billno = "";
	private Spinner spinner;
	private List<String> list = new ArrayList<String>();
	private int Multiple;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("mobile_pay", "layout", getActivity().getPackageName()),
				null);
		// Saved state that holds the payment values wins over fragment arguments, which win over
		// the host activity's intent extras. If all are absent, the reads below throw.
		Bundle bundle;
		// Saved state that holds the payment values wins over fragment arguments, which win over
		// the host activity's intent extras. If all are absent, bundle is null and the first
		// getString throws.
		if (null != savedInstanceState && savedInstanceState.containsKey("appid")) {
			bundle = savedInstanceState;
		} else if (getArguments() != null) {
			bundle = getArguments();
		} else {
			bundle = getActivity().getIntent().getExtras();
		}
		// The pay button and both links belong to the host activity. Setting the listener here
		// replaces whatever listener another fragment had put on the same views.
		button = (Button) getActivity().findViewById(getActivity().getResources()
				.getIdentifier("pay_button", "id", getActivity().getPackageName()));
		servertext = (TextView) getActivity().findViewById(getActivity().getResources()
				.getIdentifier("server", "id", getActivity().getPackageName()));
		questiontext = (TextView) getActivity().findViewById(getActivity()
				.getResources()
				.getIdentifier("question", "id", getActivity().getPackageName()));
		button.setOnClickListener(this);
		servertext.setOnClickListener(this);
		questiontext.setOnClickListener(this);
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		amount = bundle.getString("amount");
		agent = bundle.getString("agent");
		server_id = bundle.getString("server_id");
		user = bundle.getString("user");
		extrainfo = bundle.getString("extrainfo");
		subject = bundle.getString("subject");
		Multiple = bundle.getInt("Multiple");
		billno = bundle.getString("order_num");
		// init reads amount and Multiple, so it must run after the bundle values are stored.
		init(view);
		return view;
	}

	private void init(View view) {
		card_number = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("payment_edit_one", "id", getActivity().getPackageName()));
		card_password = (EditText) view.findViewById(getActivity().getResources()
				.getIdentifier("payment_edit_two", "id", getActivity().getPackageName()));
		amounttext = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("payment_amount", "id", getActivity().getPackageName()));
		yuanbaotext = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("goods", "id", getActivity().getPackageName()));
		username = (TextView) view.findViewById(getActivity().getResources()
				.getIdentifier("user", "id", getActivity().getPackageName()));

		amounttext.setText("支付金额：" + amount + "元");
		// 兑换比例
		yuanbaotext.setText(BigDecimal.valueOf(Double.parseDouble(amount)).multiply(BigDecimal.valueOf(Multiple)).intValue() + "");
		Seference seference = new Seference(getActivity());
		if (seference.getPreferenceData("currentlogin_file", "current_name")
				.length() == 0) {
			username.setText("用户：" + user);
		} else {
			username.setText("用户："
					+ seference
							.getPreferenceData("currentlogin_file", "current_name"));
		}

		// Spinner position i holds AppConfig.recharge_type[i], in array order.
		list = new ArrayList<String>();
		for (int i = 0; i < AppConfig.recharge_type.length; i++) {
			list.add(AppConfig.recharge_type[i]);
		}
		spinner = (Spinner) view.findViewById(getActivity().getResources()
				.getIdentifier("payment_type", "id", getActivity().getPackageName()));
		ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				list) {
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = LayoutInflater.from(getActivity()).inflate(
						getActivity().getResources()
								.getIdentifier("spinner_dialog_item",
										"layout",
										getActivity().getPackageName()), parent,
								false);
				TextView textView = (TextView) view.findViewById(getActivity()
						.getResources().getIdentifier("spinner_dialog_item_amount",
								"id", getActivity().getPackageName()));
				textView.setText(getItem(position));
				// Only the row at the current selection is coloured blue and shows the mark. Every
				// row is inflated anew, ignoring convertView.
				if (spinner.getSelectedItemPosition() == position) {
					textView.setTextColor(getResources().getColor(getActivity()
							.getResources().getIdentifier("blue_one",
									"color", getActivity().getPackageName())));
					view.findViewById(
							getActivity().getResources().getIdentifier(
									"spinner_dialog_item_right",
									"id",
									getActivity().getPackageName())).setVisibility(
							View.VISIBLE);
				}
				return view;
			}
		};
		spinner.setAdapter(adapter_type);
		// The label is read at once so that a pay click without touching the spinner still has the
		// first card kind.
		spinnertext_type = spinner.getSelectedItem().toString();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected view is a simple_spinner_item TextView, so the cast holds and its
				// text is turned black.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(
						getActivity()
								.getResources()
								.getIdentifier("black", "color",
										getActivity().getPackageName())));
				spinnertext_type = spinner.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("pay_button",
				"id", getActivity().getPackageName())) {
			if (card_number.getText() == null
					|| "".equals(card_number.getText().toString())
					|| "null"
							.equals(card_number.getText().toString())) {
				Toast.makeText(getActivity(), "卡号为空", Toast.LENGTH_SHORT).show();
			} else if (card_password.getText() == null
					|| "".equals(card_password.getText().toString())
					|| "null".equals(card_password.getText().toString())) {
				Toast.makeText(getActivity(), "密码为空", Toast.LENGTH_SHORT).show();
			} else {
				// Seven labels map to fixed codes. Any other label leaves type unchanged, which is
				// "" on a first click, and that value is still sent.
				if ("移动卡".equals(spinnertext_type)) {
					type = "10086";
				} else if ("联通卡".equals(spinnertext_type)) {
					type = "chinaunicom";
				} else if ("电信卡".equals(spinnertext_type)) {
					type = "ct";
				} else if ("网易卡".equals(spinnertext_type)) {
					type = "163";
				} else if ("盛大卡".equals(spinnertext_type)) {
					type = "snda";
				} else if ("Q币卡".equals(spinnertext_type)) {
					type = "qq";
				} else if ("完美卡".equals(spinnertext_type)) {
					type = "wanmei";
				}
				NetManager netManager = new NetManager();
				// amount is passed in two argument positions, and the card fields are sent as
				// typed, without trimming.
				netManager.recharge_interface(appid, appkey, getActivity(),
						user, amount, agent, server_id, card_number.getText()
								.toString(), card_password.getText().toString(),
						amount, type, extrainfo, subject, billno,
						PaymentActivity.paymentHandler);
			}
		} else if (v.getId() == getActivity().getResources().getIdentifier(
				"server", "id", getActivity().getPackageName())) {
			// Each help link posts message 2 to PaymentActivity.paymentHandler, with an address
			// built from amount, appid and appkey in obj.
			String url = "http://sdk.payment.example/pay2/common/service?amount="
						+ amount + "&appid=" + appid + "&appkey=" + appkey;
			Message message = PaymentActivity.paymentHandler.obtainMessage();
			message.what = 2;
			message.obj = url;
			message.sendToTarget();
		} else if (v.getId() == getActivity().getResources().getIdentifier(
				"question", "id", getActivity().getPackageName())) {
			String url = "http://sdk.payment.example/pay2/common/msg?amount=" + amount
						+ "&appid=" + appid + "&appkey=" + appkey;
			Message message = PaymentActivity.paymentHandler.obtainMessage();
			message.what = 2;
			message.obj = url;
			message.sendToTarget();
		}
	}

}
