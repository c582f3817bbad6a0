/*
 * Shows a records screen with three tabs (total, success, fail), each of which swaps its own
 * fragment into one container, and a return button that closes the screen. onCreate sets up an
 * untitled full-screen window and loads the layout. It stores the fragment manager in a static
 * field, then init wires the buttons and shows the total fragment with its tab highlighted. Each
 * tab click goes through onClick, which first lets changestate reset every tab background and
 * highlight the pressed one, then replaces the fragment. Views, layouts and drawables are all
 * looked up by name at runtime through getIdentifier.
 */
package com.cyravan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cyravan.payment.FailFragment;
import com.cyravan.payment.SuccessFragment;
import com.cyravan.payment.TotalFragment;

public class Recharge_recordsActivity extends FragmentActivity implements View.OnClickListener{
	
	private Button returnButton;
	private Button totalButton;
	private Button successButton;
	private Button failButton;
	private String user ="";
	/**
	 * Both fields are public static, so they are shared by every instance of this activity and can
	 * be reached from other classes; each transaction is begun, given one replace and committed
	 * before the field is overwritten.
	 */
	public static FragmentTransaction fragmentTransaction;
	public static FragmentManager fragmentManager;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws; the
		// full-screen flag hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getResources().getIdentifier("recharge_records", "layout", getPackageName()));
		// The manager must be set before init(), which begins its first transaction with it.
		fragmentManager = getSupportFragmentManager();
		bundle = getIntent().getExtras();
		init();
	}
	
	private void init(){
		returnButton = (Button)findViewById(getResources().getIdentifier("preview", "id", getPackageName()));
		totalButton = (Button)findViewById(getResources().getIdentifier("total_records", "id", getPackageName()));
		successButton = (Button)findViewById(getResources().getIdentifier("success_records", "id", getPackageName()));
		failButton = (Button)findViewById(getResources().getIdentifier("fail_records", "id", getPackageName()));
		returnButton.setOnClickListener(this);
		totalButton.setOnClickListener(this);
		successButton.setOnClickListener(this);
		failButton.setOnClickListener(this);
		TotalFragment tFragment = new TotalFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		// "framlayout" is the container view; replace drops whatever fragment it holds, so the
		// screen opens on the total list.
		fragmentTransaction.replace(getResources().getIdentifier("framlayout", "id", getPackageName()), tFragment);
		fragmentTransaction.commit();
		// The total tab is highlighted by hand here because changestate only runs on clicks.
		totalButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
	}

	@Override
	public void onClick(View v) {
		// Each tab goes through changestate before its fragment is swapped in, so the highlight
		// matches the fragment shown; the return button skips it because the screen is closing.
		if (v.getId() != getResources().getIdentifier("preview", "id", getPackageName())) {
			changestate(v.getId());
		}
		
		if (v.getId() == getResources().getIdentifier("preview", "id", getPackageName())) {
			finish();
		}else if (v.getId() == getResources().getIdentifier("total_records", "id", getPackageName())) {
			TotalFragment tFragment = new TotalFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(getResources().getIdentifier("framlayout", "id", getPackageName()), tFragment);
			fragmentTransaction.commit();
		}else if (v.getId() == getResources().getIdentifier("success_records", "id", getPackageName())) {
			SuccessFragment sFragment = new SuccessFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(getResources().getIdentifier("framlayout", "id", getPackageName()), sFragment);
			fragmentTransaction.commit();
		}else if (v.getId() == getResources().getIdentifier("fail_records", "id", getPackageName())) {
			FailFragment fFragment = new FailFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(getResources().getIdentifier("framlayout", "id", getPackageName()), fFragment);
			fragmentTransaction.commit();
		}
		
	}
	
	/**
	 * Puts all three tabs back on the normal drawable, then gives only the tab whose id matches
	 * the clicked drawable; an id that matches no tab leaves all three unhighlighted.
	 */
	private void changestate(int id){
		totalButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background", "drawable", getPackageName())));
		successButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background", "drawable", getPackageName())));
		failButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background", "drawable", getPackageName())));
		if (id == getResources().getIdentifier("total_records", "id", getPackageName())) {
			totalButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
		}else if (id == getResources().getIdentifier("success_records", "id", getPackageName())) {
			successButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
		}else if (id == getResources().getIdentifier("fail_records", "id", getPackageName())) {
			failButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("recharge_button_background_click", "drawable", getPackageName())));
		}
	}
	
}
