/*
 * Drives one login-then-pay run of the SDK inside a Robolectric test. It starts PlatformServer,
 * builds GameActivity, and then builds each SDK screen from the intent the game last started,
 * because Robolectric records started activities instead of launching them. Between steps, waitFor
 * pumps the main looper until each screen has filled in, and the test prints what the screen
 * shows. The run ends once the application has sent the payment broadcast. PlatformServer is
 * stopped in finally, so a failed wait still stops it.
 */
package com.cyravan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.cyravan.activity.LoginActivity;
import com.cyravan.activity.PaymentActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.PlatformServer;

/**
 * Runs the example game under Robolectric (the SDK's host here) against the stand-in server:
 * mvn -q test -Dtest=ExampleMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

	@Test
	public void run() throws Exception {
		PlatformServer.start();
		try {
			// setup() drives create, start and resume, so GameActivity.onCreate has already called
			// Sijiu.Login and recorded the login screen's intent.
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity())
					.setup().get();
			TextView username = text(login, "username");
			TextView announcement = text(login, "autotext");
			// Both fields fill in asynchronously, so the test polls instead of reading them at
			// once.
			waitFor(() -> username.length() > 0 && announcement.length() > 0);
			System.out.println("login screen: account " + username.getText() + ", password " + text(login, "password").getText()
					+ ", announcement: " + announcement.getText() + ", banner link: " + LoginActivity.click_url);
			// The countdown text sits in the latest dialog shown, not in the activity's own views.
			// Its id is resolved through the login activity's resources and then searched in that
			// dialog.
			TextView countdown = ShadowDialog.getLatestDialog().findViewById(id(login, "dialog_text"));
			waitFor(() -> countdown.length() > 0);
			System.out.println("login screen dialog: " + countdown.getText());
			// Moves on to the payment step only after the login screen has called finish.
			waitFor(login::isFinishing);

			game.buyGems();
			PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity())
					.setup().get();
			System.out.println("payment screen: " + text(payment, "payment_amount").getText() + ", goods "
					+ text(payment, "goods").getText() + ", " + text(payment, "user").getText() + ", button "
					+ text(payment, "pay_button").getText());
			text(payment, "pay_button").performClick();
			// Passes once any broadcast recorded for the application carries the payment action.
			waitFor(() -> !shadowOf(game.getApplication()).getBroadcastIntents().isEmpty()
					&& shadowOf(game.getApplication()).getBroadcastIntents().stream()
							.anyMatch(i -> "com.sjyx.payment".equals(i.getAction())));
		} finally {
			PlatformServer.stop();
		}
	}

	/**
	 * Resolves a view id by name at run time; getIdentifier returns 0 when the name is unknown.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static TextView text(Activity activity, String name) {
		return activity.findViewById(id(activity, name));
	}

	/**
	 * Polls condition for up to 20000 ms and throws AssertionError after that. Each round runs the
	 * queued main-looper tasks and then sleeps 20 ms, so background threads have time to post
	 * their results.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the SDK did not get there in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
