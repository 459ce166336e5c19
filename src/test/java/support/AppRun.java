package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * What the tests, the app's start and the examples share: the stand-in server behind the proxy
 * setting, the manifest's permissions granted, and running the main looper until a state shows.
 */
public class AppRun {
	private static SdkServer server;

	/**
	 * Starts the stand-in server once per Robolectric sandbox, and points the proxy setting (one per
	 * JVM) at it, so that the app's hosts reach the server whose received() this test reads.
	 */
	public static synchronized SdkServer server() throws Exception {
		if (server == null) {
			server = SdkServer.start();
		}
		// Every call, not only the first: the proxy properties are JVM-wide, and another sandbox's
		// server may have set them since.
		server.route();
		return server;
	}

	/** Grants the manifest's permissions, as a user allowing them. */
	public static void grantAll() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
	}

	/** Runs the main looper until the condition holds (true) or ten seconds pass (false). */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		// 500 × 20 ms sleep: about ten seconds, plus idle time.
		for (int i = 0; i < 500; i++) {
			// Idle first, so already posted main-looper tasks run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Runs the main looper for half a second, so that answers already on their way arrive. */
	public static void settle() throws InterruptedException {
		// 25 × 20 ms = half a second, always in full.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The first view under root (root included) that matches, or null. */
	public static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		// Depth-first in child order; non-ViewGroup views have no children.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
