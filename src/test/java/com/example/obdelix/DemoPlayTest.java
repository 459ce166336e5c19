/*
 * Robolectric tests that drive DemoActivity's buttons (login, change account, pay, exit and the
 * four role uploads) and check three places: the toasts, the "DalmeZa" channel and "Tracking" log
 * tags, and the requests the SdkServer records as "METHOD path body" lines. Each test starts a
 * fresh activity with start(). System properties set up the server's and the channel's answers.
 * reset() puts the properties and static flags back after each test.
 */
package com.example.obdelix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmeza.main.DalmeZa;
import com.galbevia.game.GALBEVIA;
import com.galbevia.game.LogUtil;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.jar.JarLoader;
import com.galbevia.game.lib.net.UrlManager;
import com.galbevia.game.lib.util.ResourceUtil;
import com.galbevia.game.lib.util.TelephoneUtils;
import com.galbevia.game.lib.util.WebViewActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import support.AppRun;

/** DemoActivity's account, pay, exit and role buttons through the SDK, the channel and the server. */
@RunWith(RobolectricTestRunner.class)
public class DemoPlayTest {
	private SdkServer server;

	/**
	 * System properties live for the whole JVM, and the debug-user flag and the channel's pay
	 * answer are static. Without this reset, one test's setup would change the next test's login,
	 * pay and update results.
	 */
	@After
	public void reset() {
		for (String p : new String[] {"dalmeza.account", "sdkserver.payUrl", "sdkserver.versionCode", "sdkserver.updateUrl"})
			System.clearProperty(p);
		LogUtil.ISDEBUGUSER = false;
		DalmeZa.getInstance().setPayAnswer(false);
	}

	@Test
	public void loginThenUpdateDialog() throws Exception {
		// A server version code of 99 makes the login reply offer an update. After login, the
		// update dialog's OK button must open the given apk URL with ACTION_VIEW.
		System.setProperty("sdkserver.versionCode", "99");
		System.setProperty("sdkserver.updateUrl", "http://api.example/new.apk");
		DemoActivity a = start();
		String uid = login(a);
		assertEquals("player1", posted("/Login").getString("uid"));
		assertTrue("login over https", server.overTls().contains("/Login"));
		String token = posted("/Login").getString("token");
		// The token is read from the login request and then searched for in every log line, so a
		// token that leaks into any tag fails the test.
		assertTrue("no token in the log", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token)));
		assertTrue(toast().startsWith("YNSDK账号 登录成功 -> ") && toast().contains(uid));
		assertTrue(logs("Tracking").containsAll(List.of("setRegisterWithAccountID " + uid, "setLoginSuccessBusiness " + uid)));
		assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null
				&& "版本更新".equals(((TextView) view(ShadowDialog.getLatestDialog(), "galbevia_title")).getText().toString())));
		view(ShadowDialog.getLatestDialog(), "galbevia_btn_ok").performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://api.example/new.apk", open.getDataString());
	}

	@Test
	public void loginCancelledOrFailed() throws Exception {
		DemoActivity a = start();
		// reset() has cleared "dalmeza.account", so the channel has no account to sign in with and
		// the login ends as cancelled.
		a.doLogin();
		assertEquals("登录取消", toast());
		// the server answering an error (404 on an unknown path) stands for it failing
		String url = UrlManager.CHECKLOGIN_URL;
		// The URL is a static field shared by all tests, which is why the finally block restores
		// it even when the assertion fails.
		UrlManager.CHECKLOGIN_URL = url + "x";
		try {
			System.setProperty("dalmeza.account", "player1");
			a.doLogin();
			assertTrue(AppRun.until(() -> "登录失败".equals(toast())));
		} finally {
			UrlManager.CHECKLOGIN_URL = url;
		}
	}

	@Test
	public void changeAccountAndLogout() throws Exception {
		DemoActivity a = start();
		login(a);
		// The server is cleared so that the count below sees only the requests made by the account
		// change.
		server.clear();
		a.doChangeAccount();
		assertTrue(logs("DalmeZa").contains("logout player1"));
		assertTrue(AppRun.until(() -> logs("Tracking").stream().filter(m -> m.startsWith("setLoginSuccessBusiness")).count() == 2));
		// Changing account logs the old player out on the channel and signs in again: a second
		// setLoginSuccessBusiness appears, and exactly one new /Login reaches the server.
		assertEquals(1, server.received().stream().filter(l -> l.startsWith("POST /Login ")).count());
		GALBEVIA.getInstance().logout(a);
		assertEquals("注销成功", toast());
		assertEquals("logout player1", last(logs("DalmeZa"), "logout "));
	}

	@Test
	public void payThroughChannel() throws Exception {
		DemoActivity a = start();
		String uid = login(a);
		a.doPay();
		JSONObject pay = posted("/Pay");
		assertEquals(uid, pay.getString("userid"));
		// The demo pays a totalprice of "1". The tracking line further down reports the same
		// purchase as 0.01.
		assertEquals("1", pay.getString("totalprice"));
		assertEquals("1231001", pay.getString("roleid"));
		assertTrue(AppRun.until(() -> "支付失败".equals(toast())));
		DalmeZa.getInstance().setPayAnswer(true);
		a.doPay();
		assertTrue(AppRun.until(() -> "支付成功".equals(toast())));
		// The channel logs "pay <order> ...", and the second space-separated token is the order id
		// that tracking must echo.
		String order = last(logs("DalmeZa"), "pay ").split(" ")[1];
		assertTrue(logs("Tracking").contains("setPayment " + order + " default CNY 0.01"));
		// no signed-in user: the server refuses (result 0) and the channel is not asked
		Field user = JarLoader.class.getDeclaredField("uid_togame");
		user.setAccessible(true);
		// The JarLoader user id is cleared by reflection to simulate a signed-out user without
		// going through logout.
		user.set(JarLoader.getInstance(), null);
		a.doPay();
		assertTrue("no userid: 支付失败", AppRun.until(() -> "支付失败".equals(toast())));
		// Only the two earlier payments reached the channel; the third stopped after the server's
		// refusal.
		assertEquals(2, logs("DalmeZa").stream().filter(m -> m.startsWith("pay ")).count());
	}

	@Test
	public void payOnWebPage() throws Exception {
		// With a pay URL set on the server, the pay goes to a web page instead of the channel. The
		// started intent carries the page URL with "?orderid=<order>", a name and the amount.
		System.setProperty("sdkserver.payUrl", "http://api.example/paypage");
		DemoActivity a = start();
		login(a);
		a.doPay();
		assertTrue(AppRun.until(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent page = shadowOf(a).getNextStartedActivity();
		String order = page.getStringExtra("orderId");
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.example/paypage?orderid=" + order, page.getStringExtra("url"));
		assertEquals("充值支付", page.getStringExtra("name"));
		assertEquals(0.01f, page.getFloatExtra("amount", 0), 0);
		assertFalse(order.isEmpty());

		// Each onPage call builds a new pay activity from the same intent. This lets success,
		// failure and back-button cancel each be checked, and each must finish its page.
		Activity w = onPage(page, "paySuccess");
		assertEquals("支付成功", toast());
		assertTrue(logs("Tracking").contains("setPayment " + order + " default CNY 0.01"));
		assertTrue(w.isFinishing());
		assertTrue(onPage(page, "payFail").isFinishing());
		assertEquals("支付失败", toast());
		assertTrue(onPage(page, null).isFinishing());
		assertEquals("支付取消", toast());
	}

	@Test
	public void exitAndBackKey() throws Exception {
		DemoActivity a = start();
		a.doExit();
		assertEquals("退出游戏", toast());
		assertTrue(a.isFinishing());
		assertTrue(logs("DalmeZa").contains("exit"));
		assertTrue(logs("Tracking").contains("exitSdk"));
		DemoActivity b = start();
		// The back key finishes the demo activity just as the exit button does.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}

	@Test
	public void fourRoleUploads() throws Exception {
		DemoActivity a = start();
		a.doCreatesub();
		a.doEntersub();
		a.doLevelChangesub();
		a.doExitGamesub();
		assertTrue(AppRun.until(() -> gameInfos().size() == 4));
		int sum = 0;
		for (String l : gameInfos()) {
			// A recorded line reads "POST /GameInfo {json}". The prefix is 15 characters long, so
			// the JSON starts at index 15.
			JSONObject info = new JSONObject(l.substring(15));
			assertEquals("1231001", info.getString("roleid"));
			// Each upload sets the bit for its action. 0b111100 is 60, which is bits 2, 3, 4 and
			// 5. Since there are exactly four uploads, each action from 2 to 5 was sent exactly
			// once.
			sum |= 1 << info.getInt("action");
		}
		assertEquals("actions 2-5", 0b111100, sum);
		String channel = String.join("\n", logs("DalmeZa"));
		// The pattern fixes the order of the channel calls for create, enter, level change and
		// exit. "(?s)" lets ".*" run across the joined lines.
		assertTrue(channel, channel.matches("(?s).*setData type=2 .*time=1488853527\nsetRoleData .*\nsetData type=1 .*\nsetData type=3 .*\nlogout .*"));
	}

	@Test
	public void roleTimeInSecondsAndNullRole() throws Exception {
		DemoActivity a = start();
		GALBEVIARoleInfo role = new GALBEVIARoleInfo();
		// The role time is given in milliseconds, and the channel must receive seconds:
		// 1488853527000 / 1000 = 1488853527.
		role.roleCTime = 1488853527000L;
		GALBEVIA.getInstance().createRole(a, role);
		assertTrue(last(logs("DalmeZa"), "setData ").endsWith(" time=1488853527"));
		GALBEVIA.getInstance().enterGame(a, null);
		assertEquals("roleInfo为空，数据采集失败", toast());
		assertNull(last(logs("DalmeZa"), "setRoleData"));
	}

	@Test
	public void testAccountLoginThenPay() throws Exception {
		DemoActivity a = start();
		String real = login(a);
		LogUtil.ISDEBUGUSER = true;
		// With the debug-user flag on, the game is given "test" plus the first six characters of
		// the device id instead of the real user id.
		assertEquals("test" + TelephoneUtils.getDeviceId(a).substring(0, 6), login(a));
		server.clear();
		a.doPay();
		// The pay request still carries the real user id from the first login, not the test id.
		assertEquals(real, posted("/Pay").getString("userid"));
		assertTrue(AppRun.until(() -> "支付失败".equals(toast())));
	}

	private DemoActivity start() throws Exception {
		server = AppRun.server();
		AppRun.grantAll();
		// setup() runs the activity through create, start and resume, and initialisation must end
		// with the "初始化成功" toast.
		DemoActivity a = Robolectric.buildActivity(DemoActivity.class).setup().get();
		assertEquals("初始化成功", toast());
		AppRun.settle();
		// The server is cleared after settling, so each test's checks see only the requests it
		// made itself.
		server.clear();
		return a;
	}

	/** Signs player1 in through the 登录 button; the userid the game got. */
	private String login(DemoActivity a) throws Exception {
		System.setProperty("dalmeza.account", "player1");
		// Counting the earlier login events lets login() be called more than once in a test: it
		// waits for one more, not for the first.
		long before = logs("Tracking").stream().filter(m -> m.startsWith("setLoginSuccessBusiness")).count();
		a.doLogin();
		assertTrue(AppRun.until(() -> logs("Tracking").stream().filter(m -> m.startsWith("setLoginSuccessBusiness")).count() > before));
		// mUid is private, so the user id the game received is read by reflection.
		Field f = DemoActivity.class.getDeclaredField("mUid");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	/** Opens the pay page and calls its JS method, or presses its back button (null). */
	private Activity onPage(Intent page, String js) throws Exception {
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView web = w.findViewById(ResourceUtil.getId(w, "galbevia_pay_webView"));
		assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		if (js == null) {
			w.findViewById(ResourceUtil.getId(w, "galbevia_pay_black")).performClick();
		} else {
			// The JS bridge object is fetched under the name "GALBEVIAPay", and its method is
			// invoked by name through reflection, just as the page script would call it.
			Object pay = shadowOf(web).getJavascriptInterface("GALBEVIAPay");
			pay.getClass().getMethod(js).invoke(pay);
		}
		return w;
	}

	private JSONObject posted(String path) throws Exception {
		String p = "POST " + path + " ";
		// Only the last matching request is parsed, and the prefix is cut off so that just the
		// JSON body is left.
		assertTrue(path, AppRun.until(() -> last(server.received(), p) != null));
		return new JSONObject(last(server.received(), p).substring(p.length()));
	}

	private List<String> gameInfos() {
		return server.received().stream().filter(l -> l.startsWith("POST /GameInfo ")).collect(Collectors.toList());
	}

	private static String last(List<String> lines, String prefix) {
		// reduce keeps the later of each pair, so the last match wins; the result is null when
		// nothing matches.
		return lines.stream().filter(l -> l.startsWith(prefix)).reduce((x, y) -> y).orElse(null);
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static android.view.View view(Dialog d, String id) {
		return d.findViewById(ResourceUtil.getId(d.getContext(), id));
	}
}
