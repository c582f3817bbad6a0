/*
 * Plays the host game. On create it registers for the login and payment broadcasts and starts a
 * Sijiu login, and buyGems starts a recharge. Every broadcast it hears is printed with its result.
 */
package com.cyravan.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cyravan.activity.Sijiu;

/** A game's part: it opens the SDK's login and recharge screens and prints the broadcasts it hears. */
public class GameActivity extends Activity {
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// userid, timestamp and sign are printed only when the intent has a userid extra;
			// other broadcasts print only the result.
			System.out.println("game heard " + intent.getAction() + ": result=" + intent.getStringExtra("result")
					+ (intent.hasExtra("userid") ? " userid=" + intent.getStringExtra("userid") + " timestamp="
							+ intent.getStringExtra("timestamp") + " sign=" + intent.getStringExtra("sign") : ""));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("com.sjyx.login");
		filter.addAction("com.sjyx.payment");
		// Registered before Login is called, so broadcasts sent during the login flow reach it.
		// RECEIVER_EXPORTED also lets broadcasts from other apps through.
		registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		new Sijiu(this).Login("1001", "key1001", "1", "");
	}

	public void buyGems() {
		new Sijiu(this).recharge("1001", "key1001", "G20261215", "元宝", "100元宝", "10", "", "", "1", "from-example", "元宝", 10);
	}
}
