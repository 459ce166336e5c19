/*
 * Robolectric tests for SDK start-up: the Application's hot-update jar check, the splash activity
 * and splash dialog, the initialisation requests (activate, hot update, announcement), and
 * lifecycle forwarding to the channel. The SdkServer's answers are set through "sdkserver.*"
 * system properties, which tearDown clears. Most tests build DemoActivity through demo() and press
 * its init button again with click() or activate(), then check toasts, dialogs, stored strings and
 * log tags.
 */
package com.galbevia.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.obdelix.DemoActivity;
import com.galbevia.game.jar.JarLoader;
import com.galbevia.game.lib.util.AnnouncementDialog;
import com.galbevia.game.lib.util.GALBEVIASplashActivity;
import com.galbevia.game.lib.util.ResourceUtil;
import com.galbevia.game.lib.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class StartAndInitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] props = { "jarVersion", "files", "activate.result", "activate.code", "activate.msg",
			"announcement.title" };

	@After
	public void tearDown() {
		for (String p : props) {
			System.clearProperty("sdkserver." + p);
		}
		// Tests switch the landscape flag, and it is static, so it goes back to true after each
		// test.
		JarLoader.isLandscape = true;
	}

	@Test
	public void appStartResetsGoneJarAndStartsCrashReport() {
		assertTrue(logged("CrashReport", "initCrashReport demo-bugly-id channel=galbevia version=1.0 package=com.ixtemex.jjxk.yyw"));
		new GALBEVIAApplication().attachBaseContext(app);
		// With no hot-update jar recorded, attaching the application logs that the resource is
		// absent.
		assertTrue(logged("GALBEVIA", "热更资源不存在"));
		for (String k : new String[] { "sdkVersion", "jarVersion", "jarName" }) {
			// Records that name a jar file which does not exist must be wiped by the next attach,
			// leaving all three keys null.
			Util.putString(app, k, "gone.jar");
		}
		new GALBEVIAApplication().attachBaseContext(app);
		assertNull(Util.getString(app, "sdkVersion"));
		assertNull(Util.getString(app, "jarVersion"));
		assertNull(Util.getString(app, "jarName"));

		// Removing the YNSDKBUGLY meta-data entry must make JarLoader log an error at ERROR level
		// instead of failing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.remove("YNSDKBUGLY");
		JarLoader.getInstance().application(app);
		assertTrue(ShadowLog.getLogsForTag("GALBEVIA").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("Bugly")));
	}

	@Test
	public void splashFadesAssetThenStartsGame() {
		ActivityController<GALBEVIASplashActivity> c = Robolectric.buildActivity(GALBEVIASplashActivity.class);
		// The orientation is requested before create, and on that path the splash shows its image
		// first.
		c.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		GALBEVIASplashActivity a = c.create().start().resume().get();
		ImageView image = a.getWindow().getDecorView().findViewWithTag("image_view_splash");
		assertNotNull(image.getDrawable());
		assertNotNull("fading", image.getAnimation());
		// The fade is timed, so the game activity is only checked after idling 3000 ms of virtual
		// main-looper time.
		assertNull(shadowOf(a).peekNextStartedActivity());
		idle(3000);
		assertGameStarted(a);
	}

	@Test
	public void splashWithoutAssetGoesOnAndBadActivityToasts() {
		// Without the landscape request made in the test above, create alone starts DemoActivity
		// and finishes the splash.
		assertGameStarted(Robolectric.buildActivity(GALBEVIASplashActivity.class).create().get());

		ActivityInfo info = new ActivityInfo();
		info.packageName = app.getPackageName();
		info.name = GALBEVIASplashActivity.class.getName();
		info.metaData = new Bundle();
		// A CP_ACTIVITY naming a class that does not exist must end in the error toast and a
		// finishing splash, not a crash.
		info.metaData.putString("CP_ACTIVITY", "no.such.Activity");
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		GALBEVIASplashActivity a = Robolectric.buildActivity(GALBEVIASplashActivity.class).create().get();
		assertEquals("调转到游戏启动Activity类出错，请联系GM解决", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void initChecksJarTracksActivatesAndInitsChannel() throws Exception {
		SdkServer server = demo().server;
		assertTrue(AppRun.until(() -> server.received().stream().anyMatch(r -> r.startsWith("POST /Activate"))));
		assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /HotUpdate")));
		assertTrue(logged("GALBEVIA", "READ_PHONE_STATE权限已申请"));
		assertTrue(logged("GALBEVIA", "RECORD_AUDIO权限已申请"));
		assertTrue(logged("Tracking", "initWithKeyAndChannelId demo-track-key galbevia_demo"));
		assertTrue(logged("DalmeZa", "initSdk"));
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activateAnswersShowSaveAndDeleteNotices() throws Exception {
		// The saved-notice cases write to external storage, so it is marked as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Demo d = demo();
		// The result, code and msg properties set the server's /Activate reply. Result "0" shows a
		// "提示" dialog with the message.
		activate(d, "0", "0", "m0");
		assertTrue(AppRun.until(() -> "m0".equals(text(ShadowDialog.getLatestDialog(), "galbevia_msg"))));
		assertEquals("提示", text(ShadowDialog.getLatestDialog(), "galbevia_title"));

		System.setProperty("sdkserver.announcement.title", "T1");
		// Result "1" fetches an announcement, and the dialog shows the title set on the server.
		activate(d, "1", "0", "");
		assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialog));
		assertEquals("T1", text(ShadowDialog.getLatestDialog(), "announcement_dialog_title_tv"));
		assertTrue(d.server.received().stream().anyMatch(r -> r.startsWith("POST /Announcement")));

		File info = new File(Environment.getExternalStorageDirectory(), "info/info/.info.info");
		// Result "2" with code "1" saves the notice to the hidden file and shows it. Code "2"
		// deletes that file and shows no new dialog.
		activate(d, "2", "1", "saved");
		assertTrue(AppRun.until(() -> "saved".equals(text(ShadowDialog.getLatestDialog(), "galbevia_msg"))));
		assertTrue(info.exists());
		Dialog shown = ShadowDialog.getLatestDialog();
		activate(d, "2", "2", "");
		assertTrue(AppRun.until(() -> !info.exists()));
		AppRun.settle();
		assertSame("a deleted notice is not shown", shown, ShadowDialog.getLatestDialog());

		// The notice is 10 × 150 = 1500 ASCII characters, so 1500 bytes, which is over 1024, and
		// it must still be shown whole.
		String longNotice = "0123456789".repeat(150);
		activate(d, "2", "1", longNotice);
		assertTrue("whole notice over 1024 bytes", AppRun.until(() -> longNotice.equals(text(ShadowDialog.getLatestDialog(), "galbevia_msg"))));
	}

	@Test
	public void splashDialogShowsFor2000msWhenSwitchedOn() {
		Activity a = Robolectric.setupActivity(Activity.class);
		JarLoader.isLandscape = true;
		GALBEVIA.getInstance().splash(a, true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog must still be showing at 1999 ms and be gone one millisecond later, at 2000
		// ms.
		idle(1999);
		assertTrue(dialog.isShowing());
		idle(1);
		assertFalse(dialog.isShowing());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putBoolean("GALBEVIA_SPLASH", false);
		GALBEVIA.getInstance().splash(a, true);
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void lifecycleReachesChannel() throws Exception {
		ActivityController<DemoActivity> c = demo().controller;
		// setup() has already resumed the activity, so with this chain every one of the five
		// callbacks has run once. The trailing space in each expected text keeps the match to
		// whole call names.
		c.pause().stop().restart().destroy();
		for (String call : new String[] { "onResume", "onPause", "onStop", "onRestart", "onDestroy" }) {
			assertTrue(call, logged("DalmeZa", call + " "));
		}
	}

	@Test
	public void hotUpdateDownloadsNewerJarThenRecordsAndLoadsIt() throws Exception {
		byte[] jar = { 'P', 'K', 3, 4, 1, 2 };
		// A few bytes stand in for the jar: the test checks that they are copied byte for byte,
		// not that they load.
		Files.write(tmp.newFile("patch.jar").toPath(), jar);
		System.setProperty("sdkserver.files", tmp.getRoot().getPath());
		// The server serves the files in the temporary folder and reports jar version 1.1, and
		// that difference is what starts the download.
		System.setProperty("sdkserver.jarVersion", "1.1");
		Demo d = demo();
		assertTrue(AppRun.until(() -> "patch.jar".equals(Util.getString(app, "jarName"))));
		File saved = new File(app.getFilesDir(), "com.galbevia.sdk/patch.jar");
		assertArrayEquals(jar, Files.readAllBytes(saved.toPath()));
		assertEquals("1.1", Util.getString(app, "jarVersion"));
		assertEquals("1.0", Util.getString(app, "sdkVersion"));
		assertTrue(d.server.received().contains("GET /files/patch.jar"));

		for (String k : new String[] { "sdkVersion", "jarVersion", "jarName" }) {
			// With the records cleared but the file kept, a second init must record patch.jar
			// again without any GET, reusing the saved file.
			Util.putString(app, k, null);
		}
		d.server.clear();
		click(d.controller.get());
		assertTrue(AppRun.until(() -> "patch.jar".equals(Util.getString(app, "jarName"))));
		assertTrue(d.server.received().stream().noneMatch(r -> r.startsWith("GET")));

		// Once the jar is recorded, attaching the application takes the path that injects it.
		new GALBEVIAApplication().attachBaseContext(app);
		assertTrue(logged("GALBEVIA", "热更资源存在，注入"));
		assertTrue(logged("GALBEVIA", "热更注入"));

		// storage not yet allowed: the download waits for the user's answer
		for (String k : new String[] { "sdkVersion", "jarVersion", "jarName" }) {
			Util.putString(app, k, null);
		}
		saved.delete();
		// Without storage permission the hot-update request is still sent, but nothing is recorded
		// until the permission result below grants it.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		d.server.clear();
		click(d.controller.get());
		assertTrue(AppRun.until(() -> d.server.received().stream().anyMatch(r -> r.startsWith("POST /HotUpdate"))));
		AppRun.settle();
		assertNull(Util.getString(app, "jarName"));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The permission result is delivered by hand with request code 1, and the grant is what
		// lets the download go on.
		d.controller.get().onRequestPermissionsResult(1,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(AppRun.until(() -> "patch.jar".equals(Util.getString(app, "jarName"))));
	}

	private static class Demo {
		SdkServer server;
		ActivityController<DemoActivity> controller;
	}

	private Demo demo() throws Exception {
		Demo d = new Demo();
		d.server = AppRun.server();
		d.server.clear();
		AppRun.grantAll();
		d.controller = Robolectric.buildActivity(DemoActivity.class).setup();
		return d;
	}

	private void activate(Demo d, String result, String code, String msg) {
		System.setProperty("sdkserver.activate.result", result);
		System.setProperty("sdkserver.activate.code", code);
		System.setProperty("sdkserver.activate.msg", msg);
		d.server.clear();
		click(d.controller.get());
	}

	private static void click(Activity a) {
		// The init button is found by position: the first child of the first child of the content
		// root. The text check makes a changed layout fail here rather than clicking the wrong
		// view.
		ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		Button init = (Button) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		assertEquals("初始化", init.getText().toString());
		init.performClick();
	}

	private static String text(Dialog d, String id) {
		// Returns null for a missing dialog, or for a view that is absent or not a TextView, so it
		// can be polled inside AppRun.until before the dialog exists.
		View v = d == null ? null : d.findViewById(ResourceUtil.getId(d.getContext(), id));
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	private static void assertGameStarted(Activity a) {
		assertEquals(DemoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static void idle(long ms) {
		// Advances the main looper's virtual clock, running every task that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}
}
