/*
 * Example with no assertions that walks a signed-in user through the float web page and prints
 * each step's result. A user with a float URL is set in AppConfig, a stored account is saved, and
 * the page's "android" JS bridge is then asked for login data and told to download a game that the
 * SdkServer serves from a temporary folder. The confirm dialog is accepted, the install intent is
 * printed, and the bridge is asked about the downloaded apk. The finally block removes the served
 * folder setting and the static user so that other tests do not see them.
 */
package com.yn7725.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.yn7725.sdk.bean.User;
import com.yn7725.sdk.utils.SaveInfo;
import com.yn7725.sdk.view.FloatViewWebActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.AppRun;

/** A game's part: the signed-in player opens the float page, which logs in and downloads a game. */
@RunWith(RobolectricTestRunner.class)
public class Yn7725Example {

	@Test
	public void floatPage() throws Exception {
		AppRun.server();
		File files = Files.createTempDirectory("files").toFile();
		// The served apk is 50000 zero bytes. Its size is what matters for the download, not its
		// content.
		Files.write(new File(files, "mygame.apk").toPath(), new byte[50000]);
		System.setProperty("sdkserver.files", files.getPath());
		try {
			User user = new User();
			user.setFolatUrl("http://api.example/float");
			user.setPhone("13900000000");
			AppConfig.setUser(user);
			// The user must be set in AppConfig before the page is built, since the page is given
			// no intent.
			FloatViewWebActivity page = Robolectric.buildActivity(FloatViewWebActivity.class).setup().get();
			SaveInfo.saveInfo(page, "player1,secret");
			WebView web = web(page);
			FloatViewWebActivity.WebviewJsBridge js = (FloatViewWebActivity.WebviewJsBridge) shadowOf(web).getJavascriptInterface("android");
			System.out.println("page url: " + shadowOf(web).getLastLoadedUrl());
			System.out.println("sendLoginData: " + js.sendLoginData());
			System.out.println("handleGameItemOnclick: " + js.handleGameItemOnclick("{\"name\":\"mygame\",\"package_name\":\"com.example.mygame\","
					+ "\"url\":\"http://api.example/files/mygame.apk\",\"version_code\":\"1\",\"game_id\":\"7\"}"));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The result of until is not checked, so install may be null, and the print below
			// handles that.
			AppRun.until(() -> shadowOf(page).peekNextStartedActivity() != null);
			Intent install = shadowOf(page).getNextStartedActivity();
			System.out.println("install intent: " + (install == null ? null : install.getAction() + " " + install.getData() + " " + install.getType()));
			System.out.println("getNativeDownloadedApkInfo: "
					+ js.getNativeDownloadedApkInfo("{\"apk_info\":[{\"url\":\"http://api.example/files/mygame.apk\"}]}"));
		} finally {
			System.clearProperty("sdkserver.files");
			AppConfig.setUser(null);
		}
	}

	private static WebView web(android.app.Activity activity) {
		return (WebView) AppRun.find(activity.findViewById(android.R.id.content), v -> v instanceof WebView);
	}
}
