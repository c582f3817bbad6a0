/*
 * Exercises the community tabs of the login screen (gifts, customer service, news and the game
 * center) against the local platform server. Tabs are opened with tab, which first waits until the
 * basic data has set AppConfig.uid, because a gift claim without a uid only asks the player to log
 * in. List rows are built straight from each ListView's adapter once the list is visible, and
 * dialogs are confirmed through their dialog_phone button. Tests that stop the server check cached
 * data or the Errorfragment page, and restart the server in finally.
 */
package com.cyravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyravan.activity.LoginActivity;
import com.cyravan.adapter.Phonedialog;
import com.cyravan.app.AppConfig;
import com.cyravan.app.Tool;
import com.cyravan.common.GameInfo;
import com.cyravan.fragment.Errorfragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.PlatformServer;

public class CommunityTest extends SdkTestBase {

	/** The login screen with the server's basic data in (which sets the uid), then a tap on a tab. */
	private LoginActivity tab(String name) {
		LoginActivity login = openLogin();
		waitFor(() -> AppConfig.uid.length() > 0);
		return tap(login, name);
	}

	private static LoginActivity tap(LoginActivity login, String name) {
		view(login, name).performClick();
		waitFor(() -> true);
		return login;
	}

	/** Row `position` of the list once the list shows. */
	private static View row(LoginActivity login, String list, int position) {
		waitFor(() -> view(login, list) != null && view(login, list).getVisibility() == View.VISIBLE);
		ListView listView = view(login, list);
		// getView with a null convertView builds a fresh row from the adapter's current data.
		return listView.getAdapter().getView(position, null, listView);
	}

	private static String text(View parent, String name) {
		return ((TextView) view(parent, name)).getText().toString();
	}

	private static int width(ImageView image) {
		// Reads the width of the bitmap behind the image; the tests wait for 64 to know the icon
		// has been loaded.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	private static Fragment shown(LoginActivity login) {
		// Returns the fragment currently filling main_frame; an Errorfragment there means a
		// request failed.
		return login.fragmentManager.findFragmentById(login.getResources().getIdentifier("main_frame", "id", login.getPackageName()));
	}

	/** Taps the dialog's confirm button and returns the text it showed. */
	private static String confirmDialog(LoginActivity login) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The text is read before the click because confirming closes the dialog.
		String text = ((TextView) dialog.findViewById(login.getResources().getIdentifier("dialog_text", "id", login.getPackageName())))
				.getText().toString();
		dialog.findViewById(login.getResources().getIdentifier("dialog_phone", "id", login.getPackageName())).performClick();
		assertFalse(dialog.isShowing());
		return text;
	}

	@Test
	public void giftsListClaimAndCopyTheCode() {
		LoginActivity login = tab("gift");
		View row = row(login, "list", 0);
		assertEquals("仙侠传新手礼包", text(row, "gamename"));
		assertEquals("元宝x100，坐骑体验卡", text(row, "info"));
		assertEquals("领取时间：2026-12-01", text(row, "time"));
		ImageView icon = view(row, "image");
		// The icon is fetched after the row is shown, so the test waits for its size.
		waitFor(() -> width(icon) == 64);

		ClipboardManager clip = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
		view(row, "take").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Phonedialog);
		String message = confirmDialog(login);
		assertTrue(message.startsWith("领取成功，激活码："));
		// The code is the part after the full-width colon; confirming copies it to the clipboard
		// and shows the copied toast.
		assertEquals(message.split("：")[1], clip.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		Dialog first = ShadowDialog.getLatestDialog();
		// Clearing the clipboard first shows that the second confirm copies the code again even
		// when the gift was already claimed.
		clip.setText("");
		view(row, "take").performClick();
		// A new dialog instance must appear, so the first dialog still being the latest does not
		// count.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Phonedialog && ShadowDialog.getLatestDialog() != first);
		String again = confirmDialog(login);
		assertTrue(again.startsWith("您已领取过该礼包"));
		assertEquals(message.split("：")[1], clip.getText().toString());
	}

	@Test
	public void aFailedClaimOnlyClosesAndASecondVisitUsesTheCachedList() throws Exception {
		LoginActivity login = openLogin();
		waitFor(() -> AppConfig.uid.length() > 0);
		// With the uid cleared after start-up, claiming asks the player to log in and copies
		// nothing.
		AppConfig.uid = "";
		tap(login, "gift");
		View row = row(login, "list", 1);
		ClipboardManager clip = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText("");
		view(row, "take").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Phonedialog);
		assertEquals("请先登陆后再领取礼包", confirmDialog(login));
		assertEquals("", clip.getText().toString());

		// With the server down, leaving the gift tab and coming back must still show the list, so
		// the list is served from what was loaded before.
		PlatformServer.stop();
		try {
			tap(login, "more");
			tap(login, "gift");
			assertEquals("三国战记回归礼包", text(row(login, "list", 1), "gamename"));
		} finally {
			PlatformServer.start();
		}
	}

	@Test
	public void customerServiceLinesAndCall() {
		LoginActivity login = tab("center");
		// The progress bar hides once the service lines have arrived.
		waitFor(() -> view(login, "myprogressbar").getVisibility() == View.GONE);
		assertEquals("官方网站：www.example.com", ((TextView) view(login, "mainweb")).getText().toString());
		assertEquals("客服电话：400-000-0000", ((TextView) view(login, "phone_service")).getText().toString());
		assertEquals("客服QQ：10000", ((TextView) view(login, "qq_service")).getText().toString());
		assertEquals("仙侠传：", ((TextView) view(login, "game_one")).getText().toString());
		assertEquals("800002", ((TextView) view(login, "game_two_number")).getText().toString());
		view(login, "phone").performClick();
		// Confirming the dialog places the call to the service number.
		confirmDialog(login);
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	/** Opens the first item of a news list and returns to it with the page's back button. */
	private static void readAndGoBack(LoginActivity login, String list, String title, String link) {
		View row = row(login, list, 0);
		assertEquals(title, text(row, "title"));
		ListView listView = view(login, list);
		// performItemClick goes through the list's item-click listener, as a tap on the row would.
		listView.performItemClick(row, 0, 0);
		waitFor(() -> view(login, "webview") != null);
		WebView page = view(login, "webview");
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
		view(login, "back").performClick();
		// The back button must bring the same list back in place of the page.
		waitFor(() -> view(login, list) != null);
	}

	@Test
	public void gameNewsListOpensTheItemsPageAndReturns() {
		LoginActivity login = tab("more");
		tap(login, "morelinear_one");
		View row = row(login, "gameinfolist", 1);
		assertEquals("登陆七天送名将", text(row, "subtitle"));
		assertEquals("2026-12-05", text(row, "time"));
		readAndGoBack(login, "gameinfolist", "仙侠传新版本上线", "http://sdk.example/pay2/common/msg?amount=0");
	}

	@Test
	public void latestNewsListOpensTheItemsPageAndReturns() {
		LoginActivity login = tab("more");
		tap(login, "morelinear_two");
		readAndGoBack(login, "newslist", "平台维护公告", "http://sdk.example/pay2/common/msg?amount=0");
	}

	@Test
	public void gameCenterListDetailsAndDownloads() throws Exception {
		LoginActivity login = tab("more");
		tap(login, "morelinear_three");
		View row = row(login, "gamecenterlist", 0);
		assertEquals("仙侠传", text(row, "gamename"));
		assertEquals("(12000人下载)", text(row, "gamedn"));
		assertEquals(4.5f, ((RatingBar) view(row, "star")).getRating(), 0.01);
		ImageView icon = view(row, "image");
		waitFor(() -> width(icon) == 64);

		DownloadManager downloads = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
		// Each download button queues one DownloadManager request and shows the downloading toast;
		// the detail page's button adds a second request.
		view(row, "gamedownload").performClick();
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(downloads).getRequestCount());

		ListView list = view(login, "gamecenterlist");
		list.performItemClick(row, 0, 0);
		waitFor(() -> view(login, "scrollview") != null && view(login, "scrollview").getVisibility() == View.VISIBLE);
		assertEquals("仙侠传", ((TextView) view(login, "gamename")).getText().toString());
		assertEquals("免费", ((TextView) view(login, "gameprice")).getText().toString());
		assertEquals("45M", ((TextView) view(login, "gamecapacity_text")).getText().toString());
		view(login, "gamedownload").performClick();
		assertEquals(2, shadowOf(downloads).getRequestCount());
		view(login, "gameback").performClick();

		View second = row(login, "gamecenterlist", 1);
		list = view(login, "gamecenterlist");
		// The second game shows a numeric price instead of the free one, so the detail page is
		// filled from the chosen game.
		list.performItemClick(second, 1, 0);
		waitFor(() -> view(login, "scrollview").getVisibility() == View.VISIBLE);
		assertEquals("6", ((TextView) view(login, "gameprice")).getText().toString());
		view(login, "gameback").performClick();

		// With the server down, the first game's detail still opens with its price, so details
		// fetched before are reused.
		PlatformServer.stop();
		try {
			row = row(login, "gamecenterlist", 0);
			list = view(login, "gamecenterlist");
			list.performItemClick(row, 0, 0);
			waitFor(() -> view(login, "scrollview").getVisibility() == View.VISIBLE);
			assertEquals("免费", ((TextView) view(login, "gameprice")).getText().toString());
		} finally {
			PlatformServer.start();
		}
	}

	@Test
	public void aFailedRequestShowsTheNetworkErrorPage() throws Exception {
		LoginActivity login = openLogin();
		waitFor(() -> AppConfig.uid.length() > 0);
		PlatformServer.stop();
		try {
			tap(login, "center");
			// A request that cannot reach the server replaces the tab's content with
			// Errorfragment.
			waitFor(() -> shown(login) instanceof Errorfragment);
		} finally {
			PlatformServer.start();
		}
	}

	@Test
	public void listParsersKeepWhatTheyReadAndReportABrokenEntry() {
		LoginActivity login = openLogin();
		waitFor(() -> AppConfig.uid.length() > 0);
		Fragment before = shown(login);
		List<GameInfo> news = Tool.zixun_getValue("[{\"id\":\"1\",\"subject\":\"t\",\"link\":\"l\"}]");
		assertEquals("l", news.get(0).getLink());
		// The non-object entry 7 is skipped and the object before it is kept; the broken entry
		// also switches the shown fragment to Errorfragment.
		assertEquals(1, Tool.gift_getValue("[{\"subject\":\"g\"}, 7]").size());
		waitFor(() -> shown(login) instanceof Errorfragment);
		// The shown fragment must be a new instance, not the one shown before the parse.
		assertNotSame(before, shown(login));
		// Unreadable text and an empty array both give an empty list, not null.
		assertEquals(0, Tool.game_getValue("not json").size());
		assertEquals(0, Tool.Subgame_getValue("[]").size());
	}
}
