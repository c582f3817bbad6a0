package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the platform server that the SDK calls at http://sdk.example/ and
 * http://sdk.payment.example/ (accounts, sign-in, content, orders, payment). That server cannot be
 * had; this one answers in the formats the SDK's parsers read, from its own state in memory
 * (accounts, orders, claimed gifts) and the content in stubs/content.json. It is a plain stand-in for
 * a sign-in and billing service: card payments answer unpaid unless setCardsPay(true) was called.
 * It listens on 127.0.0.1:80; a hosts file (stubs/hosts, -Djdk.net.hosts.file) points both names here.
 * Run alone: java -cp target/classes:ANDROID_ALL_JAR sdkserver.PlatformServer
 */
public class PlatformServer {
	private static HttpServer server;
	private static JSONObject content;
	private static boolean cardsPay;
	private static Map<String, String[]> accounts; // name -> {password, uid}
	private static List<Map<String, String>> orders;
	private static Set<String> claimed;
	private static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("platform stand-in listening on 127.0.0.1:80");
	}

	/** Starts with empty state: no accounts, orders or claimed gifts. */
	public static synchronized void start() throws Exception {
		content = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/content.json")), StandardCharsets.UTF_8));
		cardsPay = false;
		accounts = new HashMap<>();
		orders = new ArrayList<>();
		claimed = new HashSet<>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", PlatformServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
	}

	/** Makes card payments (yeepay, gy) succeed from now on. */
	public static void setCardsPay(boolean pay) {
		cardsPay = pay;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				body = Files.readAllBytes(Paths.get("stubs/img", path.substring(5)));
				type = "image/png";
			} else if (path.equals("/pay2/common/service") || path.equals("/pay2/common/msg")) {
				String title = path.endsWith("service") ? "客服服务" : "常见问题";
				body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
						+ title + "</h3><p>充值金额：" + q.get("amount") + "元。如有疑问请联系客服。</p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.equals("/pay2/common/pay_log")) {
				body = payLog(q).getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else {
				body = String.valueOf(answer(path, q)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			body = e.toString().getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static synchronized Object answer(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "/new_user/register":
			if (accounts.containsKey(q.get("user"))) {
				return result("0", "该账号已被注册");
			}
			newAccount(q.get("user"), q.get("passwd"));
			return result("1", "注册成功");
		case "/new_user/login": {
			String[] account = accounts.get(q.get("user"));
			if (account == null || !account[0].equals(q.get("passwd"))) {
				return result("0", "账号或密码错误");
			}
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			return result("1", "登陆成功").put("uid", account[1]).put("timestamp", timestamp)
					.put("sign", md5(account[1] + timestamp + q.get("appkey")));
		}
		case "/new_user/post_my_passwd":
			for (String[] account : accounts.values()) {
				if (account[1].equals(q.get("uid")) && account[0].equals(q.get("passwd"))) {
					account[0] = q.get("new_passwd");
					return result("1", "修改成功");
				}
			}
			return result("0", "原密码错误");
		case "/basic/install": {
			JSONObject basic = new JSONObject().put("advert", content.get("advert")).put("pass_msg", content.get("pass_msg"))
					.put("login_ann", content.get("login_ann")).put("pay_ann", content.get("pay_ann"));
			if ("1".equals(q.get("data"))) {
				String name = "sj" + (100000 + random.nextInt(900000));
				String passwd = String.valueOf(100000 + random.nextInt(900000));
				basic.put("user", result("1", "已为您生成账号").put("username", name).put("passwd", passwd)
						.put("uid", newAccount(name, passwd)));
			}
			return basic;
		}
		case "/basic/passwd":
			return content.get("pass_msg");
		case "/basic/services":
			return content.get("services");
		case "/news/news_list":
			return content.get("news_list");
		case "/news/info_list":
			return content.get("info_list");
		case "/game/recommend":
			return content.get("games");
		case "/game/app": {
			JSONArray games = content.getJSONArray("games");
			for (int i = 0; i < games.length(); i++) {
				if (games.getJSONObject(i).getString("id").equals(q.get("id"))) {
					return games.getJSONObject(i);
				}
			}
			return result("0", "没有这个游戏");
		}
		case "/game/gift": {
			JSONArray gifts = new JSONArray(content.getJSONArray("gifts").toString());
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject gift = gifts.getJSONObject(i);
				gift.put("link", "http://sdk.example/game/gift/get?id=" + gift.getString("id") + "&uid=" + q.get("uid"));
			}
			return gifts;
		}
		case "/game/gift/get": {
			if (q.get("uid").isEmpty()) {
				return result("0", "请先登陆后再领取礼包");
			}
			String code = md5(q.get("uid") + ":" + q.get("id")).substring(0, 10).toUpperCase();
			return claimed.add(q.get("uid") + ":" + q.get("id")) ? result("1", "领取成功，激活码：" + code)
					: result("-7", "您已领取过该礼包，激活码：" + code);
		}
		case "/pay2/alipay/post_billno":
			order(q, "alipay", "0");
			return result("1", "订单已提交");
		case "/pay2/alipay/notify": {
			// The payment service's notice: the newest waiting alipay order with that billno is paid.
			String billno = query(q.get("order")).get("billno");
			for (int i = orders.size() - 1; i >= 0; i--) {
				Map<String, String> order = orders.get(i);
				if ("alipay".equals(order.get("pay_type")) && "0".equals(order.get("status"))
						&& order.get("tmp").equals(billno)) {
					order.put("status", "1");
					return result("1", "success");
				}
			}
			return result("0", "no such waiting order");
		}
		case "/pay2/unionpay": {
			String merchantId = content.getString("merchant_id");
			String orderId = String.valueOf(10000000 + orders.size());
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			order(q, "unionpay", "0");
			return result("1", "订单已生成").put("merchantId", merchantId).put("merchantOrderId", orderId)
					.put("merchantOrderTime", time).put("sign", md5(merchantId + orderId + time));
		}
		case "/pay2/yeepay":
		case "/pay2/gy":
			order(q, path.endsWith("gy") ? "jiexun" : q.get("pay_type"), cardsPay ? "1" : "2");
			return cardsPay ? result("1", "充值成功") : result("0", "充值失败，请核对卡号和密码");
		case "/pay2/gy/get_pc":
			return content.get("card_types");
		case "/pay2/sms/post":
			order(q, "sms", "0");
			return result("1", "短信已发送，请等待扣费");
		case "/pay2/sms/get_amount":
			return content.get("sms_amounts");
		}
		throw new IllegalArgumentException("no such endpoint: " + path);
	}

	private static String newAccount(String name, String passwd) {
		String uid = String.valueOf(10001 + accounts.size());
		accounts.put(name, new String[] { passwd, uid });
		return uid;
	}

	private static void order(Map<String, String> q, String payType, String status) {
		Map<String, String> order = new HashMap<>();
		order.put("user", q.get("user"));
		order.put("billno", "SJ" + (100000 + orders.size()));
		order.put("amount", q.get("amount"));
		order.put("pay_type", payType);
		order.put("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		order.put("status", status);
		order.put("tmp", q.get("billno"));
		orders.add(order);
	}

	/** The user's orders, newest first, ten a page; status 0 lists all. */
	private static synchronized String payLog(Map<String, String> q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Map<String, String> order = orders.get(i);
			if (order.get("user").equals(q.get("user"))
					&& ("0".equals(q.get("status")) || order.get("status").equals(q.get("status")))) {
				rows.add(order);
			}
		}
		int from = (Integer.parseInt(q.get("page")) - 1) * 10;
		rows = rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size()));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root data_status=\""
				+ (rows.isEmpty() ? "0" : "1") + "\">");
		for (Map<String, String> order : rows) {
			xml.append("<data>");
			for (String key : new String[] { "billno", "status", "dateline", "amount", "pay_type", "tmp" }) {
				xml.append("<row key=\"").append(key).append("\" value=\"").append(order.get(key)).append("\"/>");
			}
			xml.append("</data>");
		}
		return xml.append("</root>").toString();
	}

	private static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
