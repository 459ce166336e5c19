/*
 * The toasts and dialogs counters record how many have been printed, so each show call reports
 * only what appeared since the last one. launch builds each activity from its intent with the
 * manifest's orientation applied. show runs the looper until the server goes quiet before reading
 * what the screen holds. The final screen is drawn into a PNG, which native graphics mode and the
 * landscape qualifiers make a real 640 by 360 dp image.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity, follows
 * it through the splash to DemoActivity, then presses the buttons that -Dapp.press names by their
 * labels, in order ("back" is the back key), printing what the screen shows after each press.
 * Asserts nothing. Run: mvn -B -q test -Dtest=AppMain -Dapp.press=初始化,登录,支付 (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppMain {
	/**
	 * Index of the first toast show has not yet printed.
	 */
	private int toasts;
	/**
	 * Index of the first dialog show has not yet printed.
	 */
	private int dialogs;

	@Test
	public void run() throws Exception {
		AppRun.server();
		AppRun.grantAll();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = launch(launch);
		while (!screen.getClass().getName().equals("com.example.obdelix.DemoActivity")) {
			Intent next = null;
			// Up to 100 steps of 100 ms give each screen ten seconds of looper time to start the
			// next one.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				next = shadowOf(screen).getNextStartedActivity();
			}
			// A screen that starts nothing before DemoActivity is reached ends the run early.
			if (next == null) {
				System.out.println("[app] " + screen.getClass().getSimpleName() + " started nothing");
				return;
			}
			show(screen);
			screen = launch(next);
		}
		show(screen);
		String press = System.getProperty("app.press", "");
		// An empty property would split into one empty label, so it is turned into no presses at
		// all.
		for (String label : press.isEmpty() ? new String[0] : press.split(",")) {
			System.out.println("[app] press " + label);
			if (label.equals("back")) {
				// The back key needs both its down and up events, because the activity acts on the
				// up only after tracking the down.
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				// Searches the whole window for a Button whose shown text equals the label.
				View button = AppRun.find(screen.getWindow().getDecorView(),
						v -> v instanceof Button && label.contentEquals(((Button) v).getText()));
				if (button == null) {
					System.out.println("[app] no button " + label);
					continue;
				}
				button.performClick();
			}
			show(screen);
		}
		System.out.println("[app] the server received:");
		for (String line : AppRun.server().received()) {
			System.out.println("[app]   " + line);
		}
		save(screen.getWindow().getDecorView(), new File(System.getProperty("app.screen", "target/app-screen.png")));
	}

	private Activity launch(Intent intent) throws Exception {
		// The intent's component names the class to build; a class that isn't an Activity fails
		// here with ClassCastException.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		// the system applies the manifest's orientation before the activity is created
		ActivityInfo info = controller.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		controller.get().setRequestedOrientation(info.screenOrientation);
		System.out.println("[app] launch " + cls.getSimpleName());
		return controller.setup().get();
	}

	/** Runs the app until it is quiet, then prints the new toasts and dialogs and the activities started or finished. */
	private void show(Activity screen) throws Exception {
		// quiet: the server heard nothing new while the looper ran for half a second
		for (int i = 0, heard = -1; i < 20 && heard != AppRun.server().received().size(); i++) {
			heard = AppRun.server().received().size();
			AppRun.settle();
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("[app] toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		}
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (; dialogs < all.size(); dialogs++) {
			Dialog dialog = all.get(dialogs);
			StringBuilder text = new StringBuilder();
			texts(dialog.getWindow().getDecorView(), text);
			// A dialog already dismissed is still printed once, marked as closed.
			System.out.println("[app] dialog" + (dialog.isShowing() ? "" : " (closed)") + ":" + text);
		}
		Intent started;
		// Drains every started intent, so none is printed twice.
		while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
			System.out.println("[app] started: " + started + " " + started.getExtras());
		}
		if (screen.isFinishing()) {
			System.out.println("[app] finished: " + screen.getClass().getSimpleName());
		}
	}

	private static void texts(View view, StringBuilder out) {
		// Hidden views are skipped along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are left out; buttons count as well, since they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		// The view must already be laid out, because its width and height size the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[app] screen saved: " + file.getAbsolutePath());
	}
}
