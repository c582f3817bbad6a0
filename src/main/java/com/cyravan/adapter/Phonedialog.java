/*
 * Dialog built from a layout that must contain dialog_text, dialog_phone and dialog_cancel. Both
 * buttons forward clicks to one Phonelistener along with the current text and the from tag, so the
 * listener tells the buttons apart by the view passed in. For from "auto_login", the cancel button
 * is hidden and its label is moved onto dialog_phone.
 */
package com.cyravan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 提示框：显示一段文字，点击取消或确定按钮时把按钮、当前文字和来源交给监听器。
 * 自动登陆的倒计时（来源 auto_login）只有一个按钮 dialog_phone，显示为取消。
 */
public class Phonedialog extends Dialog implements View.OnClickListener {
	/**
	 * setText keeps this in step with the shown text, so the listener receives what the user
	 * currently sees.
	 */
	private String text;
	private String from;
	private Phonelistener listener;
	private TextView textView;
	private Button phoneButton;

	public interface Phonelistener {
		void onClick(View v, String text, String from);
	}

	public Phonedialog(Context context, int style, int layout, String text, String from, Phonelistener listener) {
		super(context, style);
		this.text = text;
		this.from = from;
		this.listener = listener;
		setContentView(layout);
		textView = (TextView) findViewById(context.getResources().getIdentifier("dialog_text", "id",
				context.getPackageName()));
		phoneButton = (Button) findViewById(context.getResources().getIdentifier("dialog_phone", "id",
				context.getPackageName()));
		Button cancelButton = (Button) findViewById(context.getResources().getIdentifier("dialog_cancel", "id",
				context.getPackageName()));
		cancelButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		if ("auto_login".equals(from)) {
			// The label is copied before the button is hidden, so the one remaining button reads
			// as cancel.
			phoneButton.setText(cancelButton.getText());
			cancelButton.setVisibility(View.GONE);
		}
		textView.setText(text);
	}

	public void setText(String text) {
		this.text = text;
		textView.setText(text);
	}

	/**
	 * Affects only dialog_phone; the cancel button stays enabled.
	 */
	public void setEnable(boolean enable) {
		phoneButton.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v, text, from);
	}
}
