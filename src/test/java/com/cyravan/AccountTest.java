/*
 * Drives the SDK login screen against a local platform server and checks what the player sees,
 * what Seference saves and what the game is told through the com.sjyx.login broadcast. Each test
 * opens the screen with loginScreen, which registers a receiver on the game before the screen
 * opens, so broadcasts sent during start-up are caught. Helpers then click or type into views
 * found by name. Tests that stop PlatformServer always restart it in a finally block so later
 * tests find it running.
 */
package com.cyravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyravan.activity.LoginActivity;
import com.cyravan.activity.Sijiu;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Seference;
import com.cyravan.app.Tool;
import com.cyravan.common.Adver;
import com.cyravan.common.Pass;
import com.cyravan.common.Tips;
import com.cyravan.net.NetManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.PlatformServer;

public class AccountTest extends SdkTestBase {
	/**
	 * Every login broadcast the game receives, kept in arrival order: heardSuccess checks the
	 * newest, and the failed-request test checks the first.
	 */
	private final List<Intent> heard = new ArrayList<>();

	/** The game listens for the login broadcast, then opens the login screen and waits for the server's account. */
	private LoginActivity loginScreen() {
		game.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("com.sjyx.login"), Context.RECEIVER_EXPORTED);
		LoginActivity login = openLogin();
		// The screen counts as ready either when the saved-accounts list has a first row or when
		// the account field has been filled in.
		waitFor(() -> view(login, "first_user") != null || text(login, "username").length() > 0);
		return login;
	}

	private static TextView text(LoginActivity login, String name) {
		return view(login, name);
	}

	private static void type(LoginActivity login, String name, String value) {
		text(login, name).setText(value);
	}

	private static void click(LoginActivity login, String name) {
		view(login, name).performClick();
		waitFor(() -> true);
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The login the game heard: success, with a sign the game can check with its appkey. */
	private String heardSuccess() {
		// Waits for at least one broadcast, then judges only the latest one, so earlier broadcasts
		// in the same test do not matter.
		waitFor(() -> !heard.isEmpty());
		Intent intent = heard.get(heard.size() - 1);
		assertEquals("success", intent.getStringExtra("result"));
		String uid = intent.getStringExtra("userid");
		// The sign must be the MD5 of userid, timestamp and appkey joined with nothing between
		// them; for userid 42 and timestamp 1700 the hashed string is 421700key1001.
		assertEquals(Tool.getMD5Str(uid + intent.getStringExtra("timestamp") + "key1001"), intent.getStringExtra("sign"));
		return uid;
	}

	private static void serverRegister(String name, String passwd) throws Exception {
		// Registers straight over HTTP without using the screen; name and password go into the
		// query as they are, so callers pass only letters and digits.
		try (InputStream in = new URL("http://sdk.example/new_user/register?user=" + name + "&passwd=" + passwd).openStream()) {
			// The body is read to the end so the server's reply has fully arrived before the test
			// goes on.
			in.readAllBytes();
		}
	}

	@Test
	public void loginSavesTheAccountGreetsAndTellsTheGame() {
		LoginActivity login = loginScreen();
		String name = text(login, "username").getText().toString();
		click(login, "login");
		String uid = heardSuccess();
		assertTrue(login.isFinishing());
		assertEquals("欢迎您，" + name + "，登陆成功", ShadowToast.getTextOfLatestToast());
		Seference seference = new Seference(login);
		assertEquals(name, seference.getPreferenceData("currentlogin_file", "current_name"));
		assertEquals("account_1", seference.JusticePosition(name));
		assertEquals(uid, seference.getUid("account_file_name", name));
		assertEquals(uid, AppConfig.uid);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = loginScreen();
		type(login, "password", "wrong-password");
		click(login, "login");
		// The toast text comes from the server's reply, so the test waits for it instead of
		// reading it right after the click.
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreAskedFor() {
		LoginActivity login = loginScreen();
		// A username of a single space is treated as missing.
		type(login, "username", " ");
		click(login, "login");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, "username", "someone");
		type(login, "password", "");
		click(login, "login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstStartShowsTheAnnouncementBannerAndFindPasswordData() {
		LoginActivity login = loginScreen();
		// The progress bar going away marks the end of the basic-data request, after which the
		// announcement, the speaker icon and AppConfig's phone and find-password text are in
		// place.
		waitFor(() -> LoginActivity.mProgressBar.getVisibility() == View.GONE);
		assertEquals("新服今日开启，登陆即送礼包！", text(login, "autotext").getText().toString());
		assertEquals(View.VISIBLE, view(login, "laba").getVisibility());
		assertEquals("400-000-0000", AppConfig.phone);
		assertTrue(AppConfig.content.startsWith("忘记密码"));
		// Tapping the banner fires an ACTION_VIEW intent for its link instead of opening a screen
		// of the SDK's own.
		click(login, "main_click");
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://sdk.example/pay2/common/msg?amount=0", open.getDataString());
	}

	@Test
	public void exitMakesTheNextLoginCountDownAndLogIn() {
		// Calling Exit before the screen opens is what turns the next opening into a counted-down
		// automatic login, and afterwards AppConfig.isFisrt is false.
		new Sijiu(game).Exit();
		LoginActivity login = loginScreen();
		TextView countdown = ShadowDialog.getLatestDialog().findViewById(
				login.getResources().getIdentifier("dialog_text", "id", login.getPackageName()));
		waitFor(() -> countdown.getText().toString().startsWith("剩下"));
		heardSuccess();
		assertTrue(login.isFinishing());
		assertFalse(AppConfig.isFisrt);
	}

	@Test
	public void theCountdownButtonStopsAutoLogin() throws Exception {
		// With AppConfig.isFisrt set, the same countdown dialog appears, and its only visible
		// button, dialog_phone, is labelled as the cancel button.
		AppConfig.isFisrt = true;
		LoginActivity login = loginScreen();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(login.getResources().getIdentifier("dialog_cancel", "id", login.getPackageName())).getVisibility());
		TextView cancel = dialog.findViewById(login.getResources().getIdentifier("dialog_phone", "id", login.getPackageName()));
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertFalse(dialog.isShowing());
		// Five seconds of wall-clock time must pass with no login, which shows the cancel stops
		// the pending login instead of only delaying it.
		long until = System.currentTimeMillis() + 5000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertFalse(login.isFinishing());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void aStartWithoutTheServerEndsTheAutoLoginWait() throws Exception {
		Seference seference = new Seference(game);
		seference.saveAccount("alpha01", "pass01");
		seference.saveCurrentLogin("alpha01", "pass01");
		AppConfig.isFisrt = true;
		// The saved current login makes the screen try to log in at once, and with the server
		// stopped that attempt must fail.
		PlatformServer.stop();
		try {
			LoginActivity login = loginScreen();
			waitForToast("登陆失败，请检查网络后重试");
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertFalse(dialog.isShowing());
			TextView text = dialog.findViewById(login.getResources().getIdentifier("dialog_text", "id", login.getPackageName()));
			waitFor(() -> text.getText().toString().startsWith("登陆游戏中"));
			Object fragment = login.fragmentManager.findFragmentById(login.getResources().getIdentifier("main_frame", "id", login.getPackageName()));
			// waitHandler is private and read by reflection, so renaming it in the fragment breaks
			// this test; no message with what 1 may still be queued on it once the failure has
			// shown.
			Field wait = fragment.getClass().getDeclaredField("waitHandler");
			wait.setAccessible(true);
			assertFalse(((Handler) wait.get(fragment)).hasMessages(1));
		} finally {
			PlatformServer.start();
		}
	}

	@Test
	public void registerChecksEachField() {
		LoginActivity login = loginScreen();
		click(login, "register");
		// Each row breaks exactly one rule, so the expected toast is unambiguous: empty account,
		// empty password, characters outside the allowed set, account under 6 characters, password
		// under 6 characters.
		String[][] cases = { { "", "secret1", "请输入账号" }, { "player01", "", "请输入密码" },
				{ "玩家名字很长", "secret1", "请不要输入特殊字符" }, { "abc", "secret1", "账号不要小于6位" },
				{ "player01", "123", "密码不要小于6位" } };
		for (String[] c : cases) {
			type(login, "username", c[0]);
			type(login, "password", c[1]);
			click(login, "register");
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aNewNameRegistersAndLogsIn() {
		LoginActivity login = loginScreen();
		click(login, "register");
		type(login, "username", "player_01");
		// The password holds &, a space and #, which would cut or split a query string if sent
		// raw; the successful login shows they reach the server intact.
		type(login, "password", "se&c #ret1");
		click(login, "register");
		String uid = heardSuccess();
		assertTrue(login.isFinishing());
		assertEquals(uid, new Seference(login).getUid("account_file_name", "player_01"));
	}

	@Test
	public void aTakenNameShowsTheServersMessage() {
		LoginActivity login = loginScreen();
		// The name the screen fills in logs in successfully in other tests, so it already exists
		// on the server and serves here as a taken name.
		String taken = text(login, "username").getText().toString();
		click(login, "register");
		type(login, "username", taken);
		type(login, "password", "secret1");
		click(login, "register");
		waitForToast("该账号已被注册");
	}

	@Test
	public void changePasswordOnTheServerTheCurrentLoginAndTheSlot() {
		// A first successful login stores the account as current, and the change-password form
		// reads its prefilled name and old password from there.
		LoginActivity first = loginScreen();
		String name = text(first, "username").getText().toString();
		String old = text(first, "password").getText().toString();
		click(first, "login");
		heardSuccess();

		LoginActivity login = loginScreen();
		click(login, "other_login");
		assertTrue(((android.widget.RadioButton) view(login, "logo")).isChecked());
		click(login, "changeps");
		assertEquals(name, text(login, "username").getText().toString());
		assertEquals(old, text(login, "oldpassword").getText().toString());
		// The fields are blanked one after another and each blank stays, so the toasts show the
		// check order. Blanking only the new password gives its toast; blanking the old one too
		// replaces that toast; blanking the username replaces it again. So the username is checked
		// first, then the old password, then the new one.
		type(login, "newpassword", "");
		click(login, "modify");
		assertEquals("新密码为空", ShadowToast.getTextOfLatestToast());
		type(login, "oldpassword", "");
		click(login, "modify");
		assertEquals("旧密码为空", ShadowToast.getTextOfLatestToast());
		type(login, "username", "");
		click(login, "modify");
		assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());

		type(login, "username", name);
		type(login, "oldpassword", "not-the-password");
		type(login, "newpassword", "newpass1");
		click(login, "modify");
		// A rejected old password shows the server's answer as it came, which here is the text 0.
		waitForToast("0");

		type(login, "oldpassword", old);
		click(login, "modify");
		waitForToast("修改成功");
		waitFor(() -> view(login, "changeps") != null);
		Seference seference = new Seference(login);
		// A successful change rewrites the current login, the account's slot password_1 and the
		// password field, and the next login with the new password must succeed.
		assertEquals("newpass1", seference.getPreferenceData("currentlogin_file", "current_password"));
		assertEquals("newpass1", seference.getContentPW("password_1"));
		assertEquals("newpass1", text(login, "password").getText().toString());
		click(login, "login");
		heardSuccess();
	}

	@Test
	public void aPasswordChangeAnsweredAfterTheScreenIsRecreatedIsKept() {
		new Sijiu(game).Login("1001", "key1001", "1", "");
		// The screen is built through a controller instead of openLogin, so the same screen that
		// sent the request can be recreated while it is waiting for the reply.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		LoginActivity login = screen.get();
		waitFor(() -> text(login, "username").length() > 0);
		click(login, "changeps");
		type(login, "newpassword", "newpass2");
		synchronized (PlatformServer.class) { // the stand-in answers once the screen is recreated
			click(login, "modify");
			screen.recreate();
		}
		waitForToast("修改成功");
		// The reply still reaches AppConfig.map even though the screen that asked for it has been
		// destroyed.
		assertEquals("newpass2", AppConfig.map.get("password"));
	}

	@Test
	public void findPasswordShowsTheHelpAndCallsThePhone() {
		LoginActivity login = loginScreen();
		// The help text arrives with the basic data, so the test waits for it before opening the
		// page that shows it.
		waitFor(() -> AppConfig.content.length() > 0);
		click(login, "findps");
		assertEquals(AppConfig.content, text(login, "findpstext").getText().toString());
		click(login, "phone");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// dialog_phone is the confirm button: pressing it dials AppConfig.phone and closes the
		// dialog.
		dialog.findViewById(login.getResources().getIdentifier("dialog_phone", "id", login.getPackageName())).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void savedAccountsAreListedAndTheChosenOneLogsIn() throws Exception {
		// Both accounts exist on the server so that a real login can follow the selection.
		serverRegister("alpha01", "pass01");
		serverRegister("bravo02", "pass02");
		Seference seference = new Seference(game);
		seference.saveAccount("alpha01", "pass01");
		seference.saveAccount("bravo02", "pass02");
		// bravo02 is the current account, so its row carries the check mark; with only two saved
		// accounts, the third row stays hidden.
		seference.saveCurrentLogin("bravo02", "pass02");
		LoginActivity login = loginScreen();
		assertEquals("alpha01", text(login, "first_user").getText().toString());
		assertEquals("bravo02", text(login, "second_user").getText().toString());
		assertEquals(View.VISIBLE, view(login, "second_right").getVisibility());
		assertEquals(View.GONE, view(login, "seclinear_three").getVisibility());

		// Picking a row moves the check mark and makes that account current before any login
		// happens.
		click(login, "seclinear_one");
		assertEquals(View.VISIBLE, view(login, "first_right").getVisibility());
		assertEquals(View.INVISIBLE, view(login, "second_right").getVisibility());
		assertEquals("alpha01", seference.getPreferenceData("currentlogin_file", "current_name"));
		click(login, "login");
		String uid = heardSuccess();
		assertEquals(uid, seference.getUid("account_file_name", "alpha01"));
	}

	@Test
	public void seferenceKeepsEachAccountsSlotAndAtMostThree() {
		Seference seference = new Seference(game);
		// Slots fill in save order, and saving an existing name again keeps its slot and replaces
		// only the password.
		seference.saveAccount("a1", "p1");
		seference.saveAccount("b2", "p2");
		seference.saveAccount("b2", "p2-new");
		assertEquals("account_2", seference.JusticePosition("b2"));
		assertEquals("p2-new", seference.getContentPW("password_2"));
		// An empty name matches no slot and yields an empty string.
		assertEquals("", seference.JusticePosition(""));
		seference.saveAccount("c3", "p3");
		// A fourth distinct name pushes out the oldest one, a1, keeps the list at three entries
		// and lands in account_3.
		seference.saveAccount("d4", "p4");
		assertEquals(3, seference.getContentList().size());
		assertEquals("", seference.JusticePosition("a1"));
		assertEquals("account_3", seference.JusticePosition("d4"));
		assertEquals("p4", seference.getContentPW("password_3"));
		// ChangePWD addresses a slot by its password key; password_2 is the second entry of
		// getContentList, at index 1.
		seference.ChangePWD("p3-new", "password_2");
		assertEquals("p3-new", seference.getContentList().get(1).get("password"));
	}

	@Test
	public void basicDataKeepsEachSectionThatReadsWhole() {
		openLogin();
		// Each known section becomes its own object under its key, and a key absent from the text,
		// such as user, gives null.
		Map<String, Object> map = Tool.Basic_getValue("{\"pass_msg\":{\"mobile\":\"1\",\"content\":\"c\"},"
				+ "\"login_ann\":\"in\",\"pay_ann\":\"pay\"}");
		assertEquals("1", ((Pass) map.get("pass_msg")).getMobile());
		assertEquals("in", ((Tips) map.get("pay_ann")).getLogin_ann());
		assertEquals("pay", ((Tips) map.get("login_ann")).getPay_ann());
		assertNull(map.get("user"));
		// An advert without a subject fails as a whole and is left out, while the same advert with
		// a subject parses.
		Map<String, Object> broken = Tool.Basic_getValue("{\"advert\":{\"img\":\"i\",\"link\":\"l\"}}");
		assertNull(broken.get("advert"));
		assertEquals("l", ((Adver) Tool.Basic_getValue("{\"advert\":{\"img\":\"i\",\"link\":\"l\",\"subject\":\"s\"}}")
				.get("advert")).getLink());
	}

	@Test
	public void findPwdHandsTheServersAnswerToItsCaller() {
		List<Message> answers = new ArrayList<>();
		new NetManager().findPWD(game, "1001", "key1001", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message because the looper recycles the original once
				// handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		});
		waitFor(() -> !answers.isEmpty());
		assertEquals(1, answers.get(0).what);
		// The answer arrives with what 1 and the raw server text, which includes the help phone
		// number.
		assertTrue(answers.get(0).obj.toString().contains("400-000-0000"));
	}

	@Test
	public void aFailedLoginRequestTellsTheUserAndTheGame() throws Exception {
		LoginActivity login = loginScreen();
		// The server is stopped only after the screen has loaded, so only the login request fails.
		PlatformServer.stop();
		try {
			click(login, "login");
			waitForToast("登陆失败，请检查网络后重试");
			waitFor(() -> !heard.isEmpty());
			// A failed request is still reported to the game, as result fail, and the screen stays
			// open for another try.
			assertEquals("fail", heard.get(0).getStringExtra("result"));
			assertFalse(login.isFinishing());
		} finally {
			PlatformServer.start();
		}
	}
}
