/*
 * Drives FloatViewWebActivity and the JavaScript bridge it registers on its WebView under the name
 * "android", calling it as the page would. Each bridge call either returns a JSON string built
 * from the account saved by SaveInfo and the user in AppConfig, or acts on the activity, the SDK
 * listener, the package manager or the download folder. The tests share static state through
 * AppConfig, YN7725's listener, WebViewUtil and the DownLoadManager singleton, so tearDown resets
 * each of them. The download test also relies on AppRun's server serving the APK from a temp
 * folder.
 */
package com.yn7725.sdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yn7725.sdk.AppConfig;
import com.yn7725.sdk.YN7725;
import com.yn7725.sdk.bean.User;
import com.yn7725.sdk.db.DownLoadManager;
import com.yn7725.sdk.listener.YN7725Listener;
import com.yn7725.sdk.utils.SaveInfo;
import com.yn7725.sdk.utils.WebViewUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class FloatViewWebActivityTest {
	private static final String URL = "http://api.example/float";
	/**
	 * A game item as the page sends it: the download test serves game.apk, and the install test
	 * matches package_name and version_code against an installed package.
	 */
	private static final String GAME = "{\"name\":\"game\",\"package_name\":\"com.example.game\",\"url\":\"http://api.example/files/game.apk\",\"version_code\":\"1\",\"game_id\":\"7\"}";
	/**
	 * Records, in order, which SDK listener callbacks fired.
	 */
	private final List<String> calls = new ArrayList<>();
	private FloatViewWebActivity activity;
	private WebView web;

	@Before
	public void setUp() {
		YN7725.getInstance().setYN7725Listener(new YN7725Listener() {
			public void onLogoutSucess() { calls.add("logout"); }
			public void onPayUnKnow() { calls.add("unknown"); }
			public void onPayFailed() { calls.add("failed"); }
		});
		// The download folder must exist before a test writes game.apk into it or checks it there.
		new File(DownLoadManager.FILE_PATH).mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("sdkserver.files");
		AppConfig.setUser(null);
		YN7725.getInstance().setYN7725Listener(null);
		WebViewUtil.webPageIsFinish = false;
		// The DownLoadManager and the download database helper sit in static fields; nulling them
		// makes the next test build fresh ones instead of reusing this test's.
		for (java.lang.reflect.Field f : new java.lang.reflect.Field[] {DownLoadManager.class.getDeclaredField("downLoadManager"),
				WebViewUtil.class.getDeclaredField("downloadDBHelper")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * Sets a user with the given float URL and phone, starts the activity, and returns the bridge
	 * object the page reaches under the name "android".
	 */
	private FloatViewWebActivity.WebviewJsBridge open(String url, String phone) {
		User user = new User();
		user.setFolatUrl(url);
		user.setPhone(phone);
		AppConfig.setUser(user);
		activity = Robolectric.buildActivity(FloatViewWebActivity.class).setup().get();
		web = web(activity);
		return (FloatViewWebActivity.WebviewJsBridge) shadowOf(web).getJavascriptInterface("android");
	}

	private static JSONObject check(String json, String... pairs) throws Exception {
		JSONObject o = new JSONObject(json);
		// Arguments come as pairs of key and expected value; optString turns a missing key into an
		// empty string, so an absent field fails any non-empty expectation.
		for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i], pairs[i + 1], o.optString(pairs[i]));
		return o;
	}

	@Test
	public void opensTheFloatUrlInLandscapeOrToastsAndFinishesWithoutOne() {
		open(URL, null);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertFalse(activity.isFinishing());
		open("", null);
		assertEquals("url出错", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgeAnswersFromTheSavedAccountAndTheUser() throws Exception {
		FloatViewWebActivity.WebviewJsBridge js = open(URL, "13900000000");
		// The saved account is "name,password", and the bridge splits it to fill loginname and
		// password.
		SaveInfo.saveInfo(activity, "alice,pw1");
		check(js.sendLoginData(), "protocol", "10024", "loginname", "alice", "password", "pw1", "isencrypt", "-1", "gameid", "1001");
		check(js.sendBindMobileData("138", "s1"), "protocol", "10027", "pnumber", "138", "random", "s1", "loginname", "alice", "password", "pw1");
		check(js.sendUNBindMobileData("138", "s1"), "protocol", "10029", "pnumber", "138", "random", "s1", "loginname", "alice", "password", "pw1");
		// Resetting the password sends the new one, not the saved pw1.
		check(js.sendResetPasswordData("pw2", "s2"), "protocol", "10025", "random", "s2", "loginname", "alice", "password", "pw2");
		check(js.sendVerifyCodeData("138", "1"), "protocol", "10026", "action", "1", "pnumber", "138");
		// Action 2 leaves the phone number out and sends the login name instead.
		assertFalse(check(js.sendVerifyCodeData("138", "2"), "action", "2", "loginname", "alice").has("pnumber"));
		// Action 3 ignores the number passed in and uses the user's own phone, 13900000000.
		check(js.sendVerifyCodeData("138", "3"), "action", "3", "pnumber", "13900000000", "loginname", "alice");
		assertEquals("13900000000", js.sendIfBindMobile());
		// a link to another site opens outside, away from the bridge
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link on the same host stays in the WebView, while one on another host goes to an
		// outside activity with that URL.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://api.example/account"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page"));
		assertEquals("http://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void changePwdKeepsTheNewPasswordAndFinishes() throws Exception {
		FloatViewWebActivity.WebviewJsBridge js = open(URL, null);
		SaveInfo.saveInfo(activity, "alice,pw1");
		// The new password lands in three places: the saved account string, the yn7725_accounts
		// preferences keyed by login name, and account.txt on external storage.
		js.changePwd("pw2");
		assertEquals("alice,pw2", SaveInfo.getInfo(activity));
		assertEquals("pw2", activity.getSharedPreferences("yn7725_accounts", 0).getString("alice", null));
		File account = new File(Environment.getExternalStorageDirectory(), "YnGameSdk/account.txt");
		assertEquals("alice,pw2", new String(Files.readAllBytes(account.toPath()), "UTF-8"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logoutClearsTheUserAndQqOpensTheChatOrSaysItIsMissing() {
		FloatViewWebActivity.WebviewJsBridge js = open(URL, null);
		js.sendQqUrl("12345");
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(activity).getNextStartedActivity().getDataString());
		// With activity checking on, Robolectric refuses to start an intent that nothing resolves,
		// so the same QQ link now fails and the bridge shows the toast instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		js.sendQqUrl("12345");
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
		// Logging out clears the user, tells the listener once and closes the page.
		js.logout();
		assertNull(AppConfig.getUser());
		assertEquals(Arrays.asList("logout"), calls);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payPageReportsToTheSdkListenerAndFinishes() {
		// The first page ends through payFinish and the second through payWindowClose, so the
		// listener must hear unknown and then failed.
		for (int i = 0; i < 2; i++) {
			WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
					new Intent().putExtra("url", "http://api.example/pay")).setup().get();
			Handler h = (Handler) shadowOf(web(page)).getJavascriptInterface("android");
			if (i == 0) h.payFinish();
			else h.payWindowClose();
			assertTrue(page.isFinishing());
		}
		assertEquals(Arrays.asList("unknown", "failed"), calls);
	}

	@Test
	public void gameDownloadsOffWifiAfterContinueAndInstalls() throws Exception {
		SdkServer server = AppRun.server();
		File files = Files.createTempDirectory("files").toFile();
		System.setProperty("sdkserver.files", files.getPath());
		// Twenty thousand bytes from a seeded Random give the same file on each run, and that
		// length reappears in the range request and the progress values below.
		byte[] apk = new byte[20000];
		new Random(1).nextBytes(apk);
		Files.write(new File(files, "game.apk").toPath(), apk);
		FloatViewWebActivity.WebviewJsBridge js = open(URL, null);
		// These steps make the activity the running top task and mark the page as loaded, as on a
		// device with the page open.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(activity, FloatViewWebActivity.class);
		shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(top));
		shadowOf(web).getWebViewClient().onPageFinished(web, URL);
		// Clearing here leaves only the download's requests for the checks below.
		server.clear();
		check(js.handleGameItemOnclick(GAME), "state", "1");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent is the last step, so its arrival means the download is done.
		assertTrue(AppRun.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = shadowOf(activity).getNextStartedActivity();
		File got = new File(DownLoadManager.FILE_PATH, "game.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(got), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(got.toPath()));
		// The server saw a request for bytes 0 to 20000 of the file.
		assertTrue(server.received().contains("GET /files/game.apk bytes=0-20000"));
		// The page is told that game 7 has 20000 of its 20000 bytes.
		assertEquals("javascript:updateDownloadData(7,20000,20000)", shadowOf(web).getLastEvaluatedJavascript());
		// msg holds the saved download record as a JSON string, so it is parsed again to check the
		// game id and both lengths.
		String saved = check(js.getNativeDownloadedApkInfo("{\"apk_info\":[{\"url\":\"http://api.example/files/game.apk\"}]}"), "state", "1").getString("msg");
		check(new JSONObject(saved).getJSONArray("apk_info").getJSONObject(0).toString(), "game_id", "7", "file_length", "20000", "finished_length", "20000");
	}

	@Test
	public void anInstalledGameOfTheSameVersionStartsAndOtherwiseDownloads() throws Exception {
		FloatViewWebActivity.WebviewJsBridge js = open(URL, null);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		// Version 1 matches GAME's version_code, and the launcher filter gives the package a main
		// activity to start.
		game.versionCode = 1;
		shadowOf(activity.getPackageManager()).installPackage(game);
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
		// The answer holds one string per package name, in the order asked; the key is spelled
		// reslut.
		check(js.isInstallApp("{\"package_name\":[\"com.example.game\",\"com.example.none\"]}"), "reslut", "[\"true\",\"false\"]");
		check(js.handleGameItemOnclick(GAME), "state", "1");
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		assertNull(ShadowDialog.getLatestDialog());
		// The only "1" string in GAME is version_code, so this asks for version 2; the mismatch
		// puts up a dialog instead of starting the game.
		js.handleGameItemOnclick(GAME.replace("\"1\"", "\"2\""));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gameItemWithoutFullParamsOrLeavingTheFolderIsRefused() throws Exception {
		FloatViewWebActivity.WebviewJsBridge js = open(URL, null);
		// An empty string, an item with only a name, and a name containing ../../ must each get
		// state 0 and no dialog.
		for (String p : new String[] {"", "{\"name\":\"game\"}", GAME.replace("\"name\":\"game\"", "\"name\":\"../../evil\"")})
			check(js.handleGameItemOnclick(p), "state", "0");
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static WebView web(android.app.Activity activity) {
		// Finds the first WebView below the activity's content view.
		return (WebView) AppRun.find(activity.findViewById(android.R.id.content), v -> v instanceof WebView);
	}
}
