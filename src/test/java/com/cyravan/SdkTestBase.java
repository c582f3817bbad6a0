/*
 * Base class for Robolectric tests of the SDK, with PlatformServer started once per test class and
 * stopped after it. Before each test the AppConfig fields are cleared and a plain Activity is
 * built to act as the game. Tests call openLogin to make the SDK's Login call from that activity
 * and build the LoginActivity it asked to start. They use waitFor to pump the main looper while
 * requests complete, and view to find views by id name. PlatformServer resets its accounts and
 * orders only in start(), so data made by one test stays visible to later tests in the same class.
 */
package com.cyravan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyravan.activity.LoginActivity;
import com.cyravan.activity.Sijiu;
import com.cyravan.app.AppConfig;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.PlatformServer;

/** Runs each test class against a fresh stand-in server; each test starts with no cached state. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * Rebuilt before every test; openLogin calls Login from it, so its shadow holds the intent
	 * that started the login screen.
	 */
	protected Activity game;

	@BeforeClass
	public static void startServer() throws Exception {
		PlatformServer.start();
	}

	@AfterClass
	public static void stopServer() {
		PlatformServer.stop();
	}

	@Before
	public void resetState() {
		// AppConfig holds static values, so they are reset before each test to keep a uid, phone
		// or content left by an earlier test from changing what this one sees.
		AppConfig.clear();
		AppConfig.isFisrt = false;
		AppConfig.uid = "";
		AppConfig.phone = "";
		AppConfig.content = "";
		// setup() takes the activity through create, start and resume, so it is in the resumed
		// state when the test begins.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	protected static void waitFor(BooleanSupplier condition) {
		// The 15-second deadline is checked only after the condition, so a condition that turns
		// true on the last pass still returns instead of failing.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// idle() runs the callbacks that background work has posted to the main looper;
			// without it their results would never reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				// The short sleep gives background threads time to run between passes; a wait of
				// about 3 seconds takes roughly 150 passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test at once instead of being swallowed and looping on.
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that the given activity asked to start, created and resumed. */
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call gets the next
		// activity start that was recorded.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The game's Sijiu.Login call and the login screen it opens. */
	protected LoginActivity openLogin() {
		new Sijiu(game).Login("1001", "key1001", "1", "");
		// This works only if the Login call itself started LoginActivity from game.
		return started(game, LoginActivity.class);
	}

	protected static <T extends View> T view(Activity activity, String name) {
		// getIdentifier gives 0 for an unknown name. The cast to T is unchecked, so a wrong view
		// type fails where the result is assigned.
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	protected static <T extends View> T view(View parent, String name) {
		return parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
	}
}
