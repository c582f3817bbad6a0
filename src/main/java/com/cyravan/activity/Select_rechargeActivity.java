/*
 * Lets the user pick or type a recharge amount and forwards it to PaymentActivity. Seven preset
 * buttons each write a fixed amount into both the total label and the edit field. Writing the
 * field fires its watcher, which clears every preset highlight and copies the field into the
 * label, so the label always mirrors the field, with "0" when it is empty. The next button adds
 * the label text to the incoming extras as "amount", starts PaymentActivity and finishes this
 * screen. If the activity was started without extras, next does nothing.
 */
package com.cyravan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Select_rechargeActivity extends Activity implements View.OnClickListener{
	
	private Button nextButton;
	private Button button_one;
	private Button button_two;
	private Button button_three;
	private Button button_four;
	private Button button_five;
	private Button button_six;
	private Button button_seven;
	/**
	 * Holds the last preset chosen; only the preset branches write it, and next reads total_price
	 * instead.
	 */
	private String amount = "";
	/**
	 * Holds the value sent on next, kept in step with inputprice by the watcher.
	 */
	private TextView total_price;
	/**
	 * Extras from the launching intent, which are extended with "amount" and passed on; null if
	 * the intent carried none.
	 */
	private Bundle bundle;
	private EditText inputprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier("select_recharge", "layout", getPackageName()));
		bundle = getIntent().getExtras();
		init();
	}
	
	private void init(){
		nextButton = (Button)findViewById(getResources().getIdentifier("select_next", "id", getPackageName()));
		button_one = (Button)findViewById(getResources().getIdentifier("select_price_one", "id", getPackageName()));
		button_two = (Button)findViewById(getResources().getIdentifier("select_price_two", "id", getPackageName()));
		button_three = (Button)findViewById(getResources().getIdentifier("select_price_three", "id", getPackageName()));
		button_four = (Button)findViewById(getResources().getIdentifier("select_price_four", "id", getPackageName()));
		button_five = (Button)findViewById(getResources().getIdentifier("select_price_five", "id", getPackageName()));
		button_six = (Button)findViewById(getResources().getIdentifier("select_price_six", "id", getPackageName()));
		button_seven = (Button)findViewById(getResources().getIdentifier("select_price_seven", "id", getPackageName()));
		inputprice = (EditText)findViewById(getResources().getIdentifier("select_edittext", "id", getPackageName()));
		total_price = (TextView)findViewById(getResources().getIdentifier("select_total_price_number", "id", getPackageName()));
		nextButton.setOnClickListener(this);
		button_one.setOnClickListener(this);
		button_two.setOnClickListener(this);
		button_three.setOnClickListener(this);
		button_four.setOnClickListener(this);
		button_five.setOnClickListener(this);
		button_six.setOnClickListener(this);
		button_seven.setOnClickListener(this);
		// The watcher runs on every edit, including the setText calls made by the preset buttons.
		inputprice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing a custom amount clears any preset highlight before the label is updated.
				changeiamge();
				// Clearing the field gives "", so the label shows "0", which next treats as no
				// amount; typing "25" shows "25".
				if (s != null && !"".equals(s.toString())) {
					total_price.setText(s.toString());
				}else{
					total_price.setText("0");
				}
			}
		});
	}
	
	public void onClick(View v) {
		if (v.getId() == getResources().getIdentifier("select_next", "id", getPackageName())) {
			// With no extras there is no bundle to forward, so the click is ignored.
			if (bundle != null) {
				// This is a prefix test on the text: "0" and "05" are refused with a toast asking
				// for an amount, while "50" and "100" pass.
				if (total_price.getText().toString().startsWith("0")) {
					Toast.makeText(Select_rechargeActivity.this, "请填写金额", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(Select_rechargeActivity.this, PaymentActivity.class);
					// The amount is put into the same bundle that arrived with this screen, so
					// PaymentActivity gets the earlier extras plus "amount".
					bundle.putString("amount", total_price.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing here keeps this screen off the back stack once payment starts.
					finish();
				}
			}
			
		}else if (v.getId() == getResources().getIdentifier("select_price_one", "id", getPackageName())) {
			amount = "10";
			total_price.setText(amount);
			// setText fires the watcher, which resets all preset backgrounds and rewrites the
			// label. The highlight below must therefore come after this call. For example, tapping
			// 30 sets the label and field to "30", the watcher clears all highlights and sets the
			// label to "30" again, and then button_two gets the clicked drawable.
			inputprice.setText(amount);
			button_one.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}else if (v.getId() == getResources().getIdentifier("select_price_two", "id", getPackageName())) {
			amount = "30";
			total_price.setText(amount);
			inputprice.setText(amount);
			button_two.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}else if (v.getId() == getResources().getIdentifier("select_price_three", "id", getPackageName())) {
			amount = "50";
			total_price.setText(amount);
			inputprice.setText(amount);
			button_three.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}else if (v.getId() == getResources().getIdentifier("select_price_four", "id", getPackageName())) {
			amount = "100";
			total_price.setText(amount);
			inputprice.setText(amount);
			button_four.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}else if (v.getId() == getResources().getIdentifier("select_price_five", "id", getPackageName())) {
			amount = "200";
			total_price.setText(amount);
			inputprice.setText(amount);
			button_five.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}else if (v.getId() == getResources().getIdentifier("select_price_six", "id", getPackageName())) {
			amount = "500";
			total_price.setText(amount);
			inputprice.setText(amount);
			button_six.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}else if (v.getId() == getResources().getIdentifier("select_price_seven", "id", getPackageName())) {
			amount = "1000";
			total_price.setText(amount);
			inputprice.setText(amount);
			button_seven.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button_click", "drawable", getPackageName())));
		}
	}
	
	/**
	 * Puts all seven preset buttons back on the normal drawable; it is called only from the
	 * watcher.
	 */
	private void changeiamge(){
		button_one.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
		button_two.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
		button_three.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
		button_four.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
		button_five.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
		button_six.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
		button_seven.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("select_button", "drawable", getPackageName())));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without forwarding an amount; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
