/*
 * Builds a card payment form whose card types come from a list that is cached process-wide in
 * AppConfig.jxList. onCreateView reads the payment values from a bundle and init fills the labels,
 * then either asks NetManager.Get_Jx_type to fetch the types into handler or posts message 2 to
 * reuse the cache. The handler fills three parallel lists and loadData binds the spinner to them.
 * Choosing a spinner item sets the card key and its denominations, which onClick checks before
 * NetManager.JX sends the card to the server. Results and help-link requests all go to
 * PaymentActivity.paymentHandler.
 */
package com.cyravan.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyravan.activity.PaymentActivity;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.common.jxtype;
import com.cyravan.net.NetManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 杰迅卡支付接口
 * 
 */
public class JXFragment extends Fragment implements View.OnClickListener {
	private TextView amounttext, yuanbaotext, username, servertext, questiontext, pvalue;
	private Button button;
	private EditText card_number, card_password;
	private LinearLayout linearLayout,linear;
	private Spinner spinner;
	/**
	 * pm and mianzhi are set only in onItemSelected and are read by onClick, so both stay empty
	 * until the spinner reports a selection. Multiple is the exchange multiplier taken from the
	 * bundle.
	 */
	private String appid = "", appkey = "", amount = "", agent = "", user = "",
			spinnertext = "", pm = "", server_id = "", mianzhi = "", billno = "",
			subject = "", extrainfo = "";// pm商品id及面值
	private int Multiple;

	private List<jxtype> list;
	/**
	 * key, value and mianzhiList are filled together from one jxtype each, so index i in all three
	 * refers to the same card type and spinner position i selects all three. Entries are appended
	 * and never removed here.
	 */
	private List<String> key = new ArrayList<>();// 面值的key
	private List<String> value = new ArrayList<>();// 面值的value
	private List<String> mianzhiList = new ArrayList<>();	//面值列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layouts and ids are looked up by name in the host package, so a name missing there gives
		// id 0 and inflate or findViewById fails.
		View view = inflater.inflate(getActivity().getResources()
				.getIdentifier("jiexun_pay", "layout", getActivity().getPackageName()),
				null);
		// Saved state that holds the payment values wins over fragment arguments, which win over
		// the host activity's intent extras. If all are absent, bundle is null and the reads below throw.
		Bundle bundle;
		if (null != savedInstanceState && savedInstanceState.containsKey("appid")) {
			bundle = savedInstanceState;
		} else if (getArguments() != null) {
			bundle = getArguments();
		} else {
			bundle = getActivity().getIntent().getExtras();
		}
		appid = bundle.getString("appid");
		appkey = bundle.getString("appkey");
		amount = bundle.getString("amount");
		agent = bundle.getString("agent");
		user = bundle.getString("user");
		server_id = bundle.getString("server_id");
		Multiple = bundle.getInt("Multiple");
		billno = bundle.getString("order_num");
		subject = bundle.getString("subject");
		extrainfo = bundle.getString("extrainfo");
		spinner = (Spinner) view.findViewById(getActivity().getResources().getIdentifier("jiexun_type", "id", getActivity()
						.getPackageName()));
		linearLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("myprogressbar", "id", getActivity()
						.getPackageName()));
		linear =  (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("jx", "id", getActivity()
						.getPackageName()));
		pvalue = (TextView) view.findViewById(getActivity().getResources().getIdentifier(
				"jx_mianzhi", "id", getActivity().getPackageName()));
		// init formats amount and Multiple, so the bundle values must be read before it runs.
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
		// These three views come from the host activity rather than this fragment's view, so the
		// pay button is shared: each fragment that calls setOnClickListener on it replaces the
		// listener set before.
		servertext = (TextView) getActivity().findViewById(getActivity().getResources()
				.getIdentifier("server", "id", getActivity().getPackageName()));
		questiontext = (TextView) getActivity().findViewById(getActivity()
				.getResources()
				.getIdentifier("question", "id", getActivity().getPackageName()));
		button = (Button) getActivity().findViewById(getActivity().getResources()
				.getIdentifier("pay_button", "id", getActivity().getPackageName()));
		button.setOnClickListener(this);
		servertext.setOnClickListener(this);
		questiontext.setOnClickListener(this);

		amounttext.setText("支付金额：" + amount + "元");
		// 兑换比例
		yuanbaotext.setText(BigDecimal.valueOf(Double.parseDouble(amount)).multiply(BigDecimal.valueOf(Multiple)).intValue() + "");
		Seference seference = new Seference(getActivity());
		// A non-empty stored login name takes priority over the user passed in the bundle.
		if (seference.getPreferenceData("currentlogin_file", "current_name")
				.length() == 0) {
			username.setText("用户：" + user);
		} else {
			username.setText("用户："
					+ seference
							.getPreferenceData("currentlogin_file", "current_name"));
		}

		// When the cache is empty, the types are fetched over the network. Otherwise message 2 is
		// queued on the same handler, which runs after init returns, so all views are bound by
		// then.
		if (AppConfig.jxList.size() == 0) {
			NetManager netManager = new NetManager();
			netManager.Get_Jx_type(getActivity(), handler);
		} else {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.sendToTarget();
		}
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * msg.obj is cast to String before the switch, so a case 2 message with no obj yields a null
	 * result that case 2 never reads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					
					// The form is shown and the progress view hidden before parsing, so a parse
					// failure leaves a visible form with no card types, and a message says so.
					linear.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.INVISIBLE);
					// The parsed list replaces the shared cache, so later instances take case 2
					// and skip the network.
					list = Tool.jx_getValue(result);					
					AppConfig.jxList = list;
					for (int i = 0; i < list.size(); i++) {
						key.add(list.get(i).getKey());
						value.add(list.get(i).getKeyvalue());
						mianzhiList.add(list.get(i).getpValue());
					}
					loadData();

				} catch (Exception e) {
					e.printStackTrace();
					// isAdded is checked because getActivity can be null once the fragment has
					// been detached, and the toast needs a Context.
					if (isAdded()) {
						Toast.makeText(getActivity(), "链接错误,请重试", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Case 2 repeats case 1 with the cached list instead of a parsed one, and reports
			// failures only to the log.
			case 2:
				try {
					
					linear.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.INVISIBLE);
					list = AppConfig.jxList;
					for (int i = 0; i < list.size(); i++) {
						key.add(list.get(i).getKey());
						value.add(list.get(i).getKeyvalue());
						mianzhiList.add(list.get(i).getpValue());
					}
					loadData();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the list is empty, getSelectedItem returns null and mianzhiList.get(0) throws. The
	 * handler's catch absorbs that, leaving an empty spinner.
	 */
	public void loadData() {
		ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				value) {
			// Each drop-down row is inflated fresh and convertView is ignored. Only the row
			// matching the current selection gets the blue text and the visible mark.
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
		spinnertext = spinner.getSelectedItem().toString();
		pvalue.setText("该卡支持的面值是：" + mianzhiList.get(0));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// simple_spinner_item is a TextView, so the cast holds for the closed spinner's
				// view, which is recoloured on each selection.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(
						getActivity()
								.getResources()
								.getIdentifier("black", "color",
										getActivity().getPackageName())));
				spinnertext = spinner.getSelectedItem().toString();
				// Position i maps to key i and denomination text i, which onClick sends as pm and
				// validates through Pvalue.
				pm = key.get(position);
				pvalue.setText("该卡支持的面值是：" + mianzhiList.get(position));
				mianzhi = mianzhiList.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/** 支付面值是否可充值 */
	public Boolean Pvalue(String pvalue, String amount) {
		// The denominations in pvalue are separated by "、". A zero fractional part of amount is cut
		// first, so "50.00" matches "10、30、50" through 50 and "50.5" matches nothing. A null
		// argument is caught and yields false.
		Boolean matches = false;

		try {
			if (amount.contains(".")) {
				// Only a dot followed by nothing but zeros at the end is removed: "50.0" becomes
				// "50", while "12.50" stays "12.50" and cannot equal "12.5".
				amount = amount.replaceFirst("\\.0*$", "");
			}
			// The string is split again on every pass; the loop breaks on the first trimmed entry
			// equal to amount.
			for (int i = 0; i < pvalue.split("、").length; i++) {
				if (amount.equals(pvalue.split("、")[i].trim())) {
					matches = true;
					break;
				} else {
					matches = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return matches;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getActivity().getResources().getIdentifier("pay_button",
				"id", getActivity().getPackageName())) {
			// A null Editable, an empty text, or the literal text "null" each count as a missing
			// card number. The same rule applies to the password.
			if (card_number.getText() == null
					|| "".equals(card_number.getText().toString())
					|| "null"
							.equals(card_number.getText().toString())) {
				Toast.makeText(getActivity(), "卡号为空", Toast.LENGTH_SHORT).show();
			} else if (card_password.getText() == null
					|| "".equals(card_password.getText().toString())
					|| "null".equals(card_password.getText().toString())) {
				Toast.makeText(getActivity(), "密码为空", Toast.LENGTH_SHORT).show();
			} else if (!Pvalue(mianzhi, amount)) {
				Toast.makeText(getActivity(), "请输入该卡支持的面值", Toast.LENGTH_SHORT)
						.show();
			} else {
				NetManager netManager = new NetManager();
				// The result is delivered to PaymentActivity's shared handler, not to this
				// fragment.
				netManager.JX(getActivity(), appid, appkey, user, amount, agent,
						pm, card_number.getText().toString(),
						card_password.getText().toString(), server_id,
						billno, subject, extrainfo, PaymentActivity.paymentHandler);
			}
		} else if (v.getId() == getActivity().getResources().getIdentifier(
				"server", "id", getActivity().getPackageName())) {
			// Both help links are posted to PaymentActivity.paymentHandler as message 2 with the
			// address in obj, built from amount, appid and appkey.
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
