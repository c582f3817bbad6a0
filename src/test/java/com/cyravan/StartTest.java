/*
 * Checks that the game's Login call opens LoginActivity with agent "1001" and the "logo" tab
 * checked with the label 登录.
 */
package com.cyravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.cyravan.activity.LoginActivity;

import org.junit.Test;

public class StartTest extends SdkTestBase {

	@Test
	public void loginCallOpensLoginScreenWithAgentFromAssets() {
		LoginActivity login = openLogin();
		assertEquals("1001", login.getIntent().getStringExtra("agent"));
		assertTrue(((RadioButton) view(login, "logo")).isChecked());
		assertEquals("登录", ((RadioButton) view(login, "logo")).getText().toString());
		EditText username = view(login, "username");
		// The username is filled in later by background work, so the test pumps the looper until
		// text appears instead of checking once.
		waitFor(() -> username.getText().length() > 0);
	}
}
