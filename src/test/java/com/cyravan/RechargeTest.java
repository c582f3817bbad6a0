/*
 * Exercises the recharge flow against the local platform server and AlipayClient. It covers the
 * game's Sijiu.recharge call, the amount picker, PaymentActivity's payment tabs and the recharge
 * records. pay opens the payment screen through an ActivityController kept in a field, so tests
 * can pause, resume or recreate it; results sent to the game are read back from the
 * com.sjyx.payment broadcasts. PlatformServer.setCardsPay and AlipayClient.setPaid decide whether
 * a payment succeeds, and unpaid resets both after every test. The last tests call the parsers,
 * the order-number helpers and the denomination check directly.
 */
package com.cyravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.client.AlipayClient;
import com.cyravan.activity.PaymentActivity;
import com.cyravan.activity.QuestionActivity;
import com.cyravan.activity.Recharge_recordsActivity;
import com.cyravan.activity.Select_rechargeActivity;
import com.cyravan.activity.Sijiu;
import com.cyravan.app.Tool;
import com.cyravan.common.Item;
import com.cyravan.net.NetManager;
import com.cyravan.payment.JXFragment;
import com.cyravan.unionpay.Create_MerchantX;
import com.cyravan.unionpay.Star_Upomp_Pay;
import com.cyravan.unionpay.Upomp_Pay_Info;
import com.cyravan.unionpay.Xmlpar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import sdkserver.PlatformServer;

public class RechargeTest extends SdkTestBase {
	/**
	 * Set by pay; the unionpay and recreate tests drive the screen's lifecycle through it.
	 */
	private ActivityController<PaymentActivity> controller;

	@After
	public void unpaid() {
		// Both flags are static, so leaving either one on would make later tests' payments
		// succeed.
		PlatformServer.setCardsPay(false);
		AlipayClient.setPaid(false);
	}

	/** The game's recharge call for `user` and the screen it opens. */
	private PaymentActivity pay(String amount, String user) {
		// A non-empty amount sends the game straight to PaymentActivity and skips the amount
		// picker.
		new Sijiu(game).recharge("1001", "key1001", "G1", "元宝", "100元宝", amount, "", user, "1", "extra", "元宝", 10);
		// The screen is built from the intent the game started, so it gets the same extras the
		// game put in.
		controller = Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		return controller.get();
	}

	private static void click(Activity activity, String name) {
		view(activity, name).performClick();
		waitFor(() -> true);
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	private List<String> paymentResults() {
		List<String> results = new ArrayList<>();
		// Every broadcast sent through the application counts, in send order, not only those sent
		// from the current screen.
		for (Intent intent : shadowOf(game.getApplication()).getBroadcastIntents()) {
			if ("com.sjyx.payment".equals(intent.getAction())) {
				results.add(intent.getStringExtra("result"));
			}
		}
		return results;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Picks a spinner item once the spinner is laid out and shows its selected item, as on a screen. */
	private static void choose(Spinner spinner, int position) {
		spinner.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		spinner.layout(0, 0, 800, 100);
		spinner.setSelection(position, false);
		waitFor(() -> true);
	}

	/** The card forms ask for the card number, then the password; then both are filled. */
	private static void fillCardAskingForEachField(PaymentActivity payment) {
		click(payment, "pay_button");
		// The card number is checked before the password, so an empty form shows the card-number
		// toast first.
		assertEquals("卡号为空", ShadowToast.getTextOfLatestToast());
		((TextView) view(payment, "payment_edit_one")).setText("1234567890");
		click(payment, "pay_button");
		assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
		((TextView) view(payment, "payment_edit_two")).setText("pw");
	}

	private static int color(Button button) {
		// Reads the solid colour of a preset button's GradientDrawable background, which shows
		// whether that button is highlighted.
		return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
	}

	private static void resultShows(PaymentActivity payment, String message) {
		// The result view exists only after a payment has finished, so the test waits for it
		// first.
		waitFor(() -> view(payment, "result_message") != null);
		assertEquals(message, text(payment, "result_message"));
		assertTrue(view(payment, "result_message").isShown());
		// A finished payment hides the tabs and the tip, and turns the pay button into the
		// return-to-game button.
		assertTrue(!view(payment, "alipay").isShown());
		assertEquals(View.GONE, view(payment, "tip_button").getVisibility());
		assertEquals("返回游戏", text(payment, "pay_button"));
	}

	@Test
	public void amountPickerSetsTheTotalAndOpensPayment() {
		// An empty amount opens the picker instead of the payment screen.
		new Sijiu(game).recharge("1001", "key1001", "G1", "元宝", "100元宝", "", "", "player1", "1", "extra", "元宝", 0);
		Select_rechargeActivity picker = started(game, Select_rechargeActivity.class);
		assertEquals(10, picker.getIntent().getIntExtra("Multiple", 0));
		click(picker, "select_next");
		assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
		click(picker, "select_price_four");
		assertEquals("100", text(picker, "select_total_price_number"));
		// A preset highlights its button; typing an amount then clears that highlight and takes
		// over the total.
		assertEquals(0xFFFFB74D, color(view(picker, "select_price_four")));
		((TextView) view(picker, "select_edittext")).setText("250");
		assertEquals("250", text(picker, "select_total_price_number"));
		assertEquals(0xFFE6E6E6, color(view(picker, "select_price_four")));
		click(picker, "select_next");
		assertTrue(picker.isFinishing());
		PaymentActivity payment = started(picker, PaymentActivity.class);
		assertEquals("支付金额：250元", text(payment, "payment_amount"));
		// Goods are the amount times Multiple: 250 × 10 = 2500, just as pay's amount of 10 gives
		// 100.
		assertEquals("2500", text(payment, "goods"));
	}

	@Test
	public void alipayPostsTheOrderAndTheClientsAnswerReachesTheGame() throws Exception {
		PaymentActivity payment = pay("10", "player1");
		assertEquals("支付宝支付", text(payment, "pay_button"));
		assertEquals("100", text(payment, "goods"));
		assertEquals("用户：player1", text(payment, "user"));
		click(payment, "pay_button");
		// With AlipayClient unpaid, the game hears fail and no result view is shown.
		waitFor(() -> paymentResults().contains("fail"));
		assertTrue(view(payment, "result_message") == null);

		AlipayClient.setPaid(true);
		click(payment, "pay_button");
		waitFor(() -> paymentResults().contains("success"));
		resultShows(payment, "支付成功，请返回游戏查看");
		// After success, the same button returns to the game by finishing the screen.
		click(payment, "pay_button");
		assertTrue(payment.isFinishing());
		// The server's pay log for status 1 must now hold this order with the pay type alipay.
		assertTrue(get("http://sdk.example/pay2/common/pay_log?status=1&user=player1&page=1").contains("value=\"alipay\""));
	}

	@Test
	public void unionPayLaunchesThePluginAndOnlyItsPaidAnswerEndsThePayment() {
		PaymentActivity payment = pay("30", "player1");
		click(payment, "unionpay");
		click(payment, "pay_button");
		IntentForResult[] started = new IntentForResult[1];
		waitFor(() -> (started[0] = shadowOf(payment).getNextStartedActivityForResult()) != null
				&& Star_Upomp_Pay.PLUGIN_ACTION.equals(started[0].intent.getAction()));
		IntentForResult launch = started[0];
		String xml = new String(launch.intent.getByteArrayExtra("xml"), StandardCharsets.UTF_8);
		// merchantId is fixed, while the order ID and time are the values just stored in
		// Upomp_Pay_Info; the tags must come in this order, with the sign after them.
		assertTrue(xml.contains("<merchantId>898000000000001</merchantId><merchantOrderId>" + Upomp_Pay_Info.merchantOrderId
				+ "</merchantOrderId><merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime><sign>"));
		assertTrue(Upomp_Pay_Info.merchantOrderTime.matches("\\d{14}"));

		controller.pause();
		// Results are delivered while the screen is paused and handled on resume; a cancel and a
		// response code other than 0000 must both end nothing, with no broadcast and no result
		// view.
		shadowOf(payment).receiveResult(launch.intent, Activity.RESULT_CANCELED, null);
		shadowOf(payment).receiveResult(launch.intent, Activity.RESULT_OK,
				new Intent().putExtra("xml", "<upomp><respCode>9999</respCode></upomp>".getBytes(StandardCharsets.UTF_8)));
		controller.resume();
		waitFor(() -> true);
		assertTrue(paymentResults().isEmpty());
		assertNull(view(payment, "result_message"));

		controller.pause();
		shadowOf(payment).receiveResult(launch.intent, Activity.RESULT_OK,
				new Intent().putExtra("xml", "<upomp><respCode>0000</respCode></upomp>".getBytes(StandardCharsets.UTF_8)));
		controller.resume();
		// Only respCode 0000 counts as paid: it broadcasts success and shows the result.
		assertEquals("success", paymentResults().get(0));
		resultShows(payment, "支付成功，请返回游戏查看");
	}

	@Test
	public void jiexunCardChecksTheFormThenPays() throws Exception {
		PaymentActivity payment = pay("100", "player1");
		click(payment, "jiexun");
		waitFor(() -> view(payment, "jx").getVisibility() == View.VISIBLE);
		Spinner types = view(payment, "jiexun_type");
		// The first card type is selected by default, and its denominations include 100.
		assertEquals("骏网一卡通", types.getSelectedItem());
		assertEquals("该卡支持的面值是：10、30、50、100", text(payment, "jx_mianzhi"));
		fillCardAskingForEachField(payment);
		choose(types, 1);
		// The second type does not list 100, so the amount of 100 is refused with the
		// supported-face-value toast.
		waitFor(() -> text(payment, "jx_mianzhi").endsWith("10、30、50"));
		click(payment, "pay_button");
		assertEquals("请输入该卡支持的面值", ShadowToast.getTextOfLatestToast());

		choose(types, 0);
		waitFor(() -> text(payment, "jx_mianzhi").endsWith("100"));
		click(payment, "pay_button");
		// While the server refuses card payments, the failure toast shows and the form stays open.
		waitFor(() -> "充值失败，请核对卡号和密码".equals(ShadowToast.getTextOfLatestToast()));
		PlatformServer.setCardsPay(true);
		click(payment, "pay_button");
		resultShows(payment, "充值成功");
		assertEquals("success", paymentResults().get(0));
		assertTrue(get("http://sdk.example/pay2/common/pay_log?status=1&user=player1&page=1").contains("value=\"jiexun\""));
	}

	@Test
	public void phoneCardPaysWithTheChosenTypesChannelCode() throws Exception {
		PaymentActivity payment = pay("50", "player2");
		click(payment, "yibao");
		Spinner types = view(payment, "payment_type");
		// Seven card types are offered, and each one maps to a channel code that the server logs.
		assertEquals(7, types.getCount());
		fillCardAskingForEachField(payment);
		choose(types, 1);
		click(payment, "pay_button");
		waitFor(() -> "充值失败，请核对卡号和密码".equals(ShadowToast.getTextOfLatestToast()));
		// Type 1 is logged as chinaunicom with status 2 after the refused payment.
		assertTrue(get("http://sdk.example/pay2/common/pay_log?status=2&user=player2&page=1").contains("value=\"chinaunicom\""));
		PlatformServer.setCardsPay(true);
		choose(types, 5);
		click(payment, "pay_button");
		resultShows(payment, "充值成功");
		// Type 5 is logged as qq with status 1 once cards are accepted.
		assertTrue(get("http://sdk.example/pay2/common/pay_log?status=1&user=player2&page=1").contains("value=\"qq\""));
	}

	@Test
	public void theCardFormsOutliveTheScreenBeingRecreated() {
		pay("100", "player1");
		for (String tab : new String[] { "jiexun", "yibao" }) {
			click(controller.get(), tab);
			// Waits until the card form is in place, so the recreate happens with that tab open;
			// the amount must survive it.
			waitFor(() -> view(controller.get(), "payment_edit_one") != null);
			controller.recreate();
			waitFor(() -> true);
			assertEquals("支付金额：100元", text(controller.get(), "payment_amount"));
		}
	}

	@Test
	public void eachTabsHelpLinksOpenTheirPage() {
		PaymentActivity payment = pay("10", "player1");
		// The two card tabs use a different host for their service page than alipay and unionpay;
		// startsWith leaves room for any further query parameters.
		String[][] tabs = { { "alipay", "http://sdk.example/pay2/common/service?amount=10" },
				{ "unionpay", "http://sdk.example/pay2/common/service?amount=10" },
				{ "jiexun", "http://sdk.payment.example/pay2/common/service?amount=10" },
				{ "yibao", "http://sdk.payment.example/pay2/common/service?amount=10" } };
		for (String[] tab : tabs) {
			click(payment, tab[0]);
			click(payment, "server");
			String url = shadowOf(payment).getNextStartedActivity().getStringExtra("url");
			assertTrue(tab[0] + ": " + url, url.startsWith(tab[1]));
		}
		click(payment, "question");
		Intent help = shadowOf(payment).getNextStartedActivity();
		// QuestionActivity loads the url extra it was started with into its web view, and finishes
		// when back is pressed.
		QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, help).setup().get();
		assertEquals(help.getStringExtra("url"), shadowOf((android.webkit.WebView) view(page, "webview")).getLastLoadedUrl());
		assertTrue(help.getStringExtra("url").startsWith("http://sdk.payment.example/pay2/common/msg?"));
		click(page, "back");
		assertTrue(page.isFinishing());
	}

	/** The records screen's list once it shows, for the tab named. */
	private static ListView records(Recharge_recordsActivity records, String tab) {
		click(records, tab);
		// layout is the loading view; once it is hidden, the list for that tab has loaded.
		waitFor(() -> view(records, "layout").getVisibility() == View.GONE);
		return view(records, "total_list");
	}

	@Test
	public void recordsListTheUsersOrdersByStatus() throws Exception {
		get("http://sdk.example/pay2/yeepay?user=player3&amount=30&pay_type=10086");
		// The order placed just before, with pay_type 10086, is made while cards are refused and
		// fails; the one after this switch succeeds; together with the unpaid order from pay, that
		// makes three orders.
		PlatformServer.setCardsPay(true);
		get("http://sdk.example/pay2/yeepay?user=player3&amount=50&pay_type=ct");
		PaymentActivity payment = pay("10", "player3");
		click(payment, "pay_button");
		waitFor(() -> paymentResults().contains("fail"));
		click(payment, "records");
		Recharge_recordsActivity records;
		synchronized (PlatformServer.class) { // the stand-in answers once the player has switched tabs
			records = started(payment, Recharge_recordsActivity.class);
			// Both tab switches happen before any list has loaded, and each tab must still end up
			// showing its own orders.
			click(records, "fail_records");
			click(records, "total_records");
		}

		ListView all = records(records, "total_records");
		assertEquals(3, all.getAdapter().getCount());
		// Row 0 is the newest order, the unpaid one from pay.
		View newest = all.getAdapter().getView(0, null, all);
		assertEquals("金额：10元", ((TextView) view(newest, "records_amount")).getText().toString());
		assertEquals("等待支付", ((TextView) view(newest, "records_status")).getText().toString());
		assertEquals("商品：100", ((TextView) view(newest, "records_goods")).getText().toString());
		assertEquals("支付方式：alipay", ((TextView) view(newest, "records_paytype")).getText().toString());
		// Tapping a row opens its detail section, and tapping it again closes it.
		all.performItemClick(newest, 0, 0);
		assertEquals(View.VISIBLE, view(newest, "records_relative").getVisibility());
		all.performItemClick(newest, 0, 0);
		assertEquals(View.GONE, view(newest, "records_relative").getVisibility());

		ListView paid = records(records, "success_records");
		assertEquals(1, paid.getAdapter().getCount());
		assertEquals("充值成功", ((TextView) view(paid.getAdapter().getView(0, null, paid), "records_status")).getText().toString());
		ListView failed = records(records, "fail_records");
		assertEquals(1, failed.getAdapter().getCount());
		View failedRow = failed.getAdapter().getView(0, null, failed);
		// The failed order shows the pay_type it was placed with.
		assertEquals("支付方式：10086", ((TextView) view(failedRow, "records_paytype")).getText().toString());
		failed.performItemClick(failedRow, 0, 0);
		assertEquals(View.VISIBLE, view(failedRow, "records_relative").getVisibility());
	}

	@Test
	public void noOrdersAndAFailedRequestThatReloads() throws Exception {
		PaymentActivity payment = pay("10", "nobody");
		click(payment, "records");
		Recharge_recordsActivity records = started(payment, Recharge_recordsActivity.class);
		// A user with no orders gets the empty-list message.
		waitFor(() -> view(records, "total_info").getVisibility() == View.VISIBLE);
		PlatformServer.stop();
		try {
			click(records, "fail_records");
			// A failed request shows the reload button instead of a list.
			waitFor(() -> view(records, "request").getVisibility() == View.VISIBLE);
			assertEquals("重新加载", text(records, "request"));
		} finally {
			PlatformServer.start();
		}
		// Reloading once the server is back shows the empty message again and hides the button.
		click(records, "request");
		waitFor(() -> view(records, "total_info").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(records, "request").getVisibility());
	}

	@Test
	public void smsCallsHandTheServersAnswerToTheirCaller() {
		List<Message> answers = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		NetManager manager = new NetManager();
		manager.Init_Message(game, handler);
		waitFor(() -> answers.size() == 1);
		// Init_Message answers with what 2 and a text that holds an amount field.
		assertEquals(2, answers.get(0).what);
		assertTrue(answers.get(0).obj.toString().contains("\"amount\""));
		manager.Get_MessagePay(game, "1001", "key1001", "player4", "5", "1001", "1", "extra", "G1", "元宝", handler);
		waitFor(() -> answers.size() == 2);
		// Get_MessagePay's answer is read with login_getValue, and code 1 is expected.
		assertEquals("1", Tool.login_getValue(answers.get(1).obj.toString()).get("code"));
	}

	@Test
	public void unionPayMessagesAndOrderNumbers() throws Exception {
		String id = Create_MerchantX.createMerchantOrderId();
		assertTrue(id.matches("\\d{8}"));
		assertEquals(id, Upomp_Pay_Info.merchantOrderId);
		// The expected value is evaluated before the field is read, so the call itself must store
		// the time it returns in Upomp_Pay_Info.
		assertEquals(Create_MerchantX.createMerchantOrderTime(), Upomp_Pay_Info.merchantOrderTime);
		assertTrue(Upomp_Pay_Info.merchantOrderTime.matches("\\d{14}"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// XMLparser reports by printing, so System.out is swapped for a buffer and restored in
		// finally even if parsing throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new Xmlpar().XMLparser(new ByteArrayInputStream(("<upomp><merchantId>M1</merchantId><merchantOrderId>O2"
					+ "</merchantOrderId><merchantOrderTime>T3</merchantOrderTime></upomp>").getBytes(StandardCharsets.UTF_8)));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("merchantId=M1, merchantOrderId=O2, merchantOrderTime=T3"));

		// Only the first respCode is taken, and one that holds an element instead of text gives an
		// empty string.
		assertEquals("0000", Tool.XmlResult("<upomp><respCode>0000</respCode><respCode>1</respCode></upomp>"));
		assertEquals("", Tool.XmlResult("<upomp><respCode><a/></respCode></upomp>"));
	}

	@Test
	public void recordParserAndDenominationRules() {
		// data_status 0 yields null rather than an empty list.
		assertNull(Tool.xmlparser("<root data_status=\"0\"></root>"));
		// The second data element is never closed, so only the complete first row survives.
		List<Item> cut = Tool.xmlparser("<root data_status=\"1\"><data><row key=\"billno\" value=\"A\"/></data>"
				+ "<data><row key=\"billno\" value=\"B\"/>");
		assertEquals(1, cut.size());
		assertEquals("A", cut.get(0).getBillno());

		JXFragment form = new JXFragment();
		// Amounts match a listed denomination by value, so 50.00 counts as 50; 25 does not match,
		// and a null list matches nothing.
		assertTrue(form.Pvalue("10、30、50", "50.00"));
		assertTrue(!form.Pvalue("10、30、50", "25"));
		assertTrue(!form.Pvalue(null, "10"));
		// Of the three keys, only the two whose values are arrays become entries, so c is ignored.
		assertEquals(2, Tool.jx_getValue("{\"a\":[1,\"101\",\"10、30\",\"卡\"],\"b\":[2,\"102\",\"50\",\"卡2\"],\"c\":5}").size());
	}
}
