package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's PermissionChecker, which is not served here: it asks the
 * context whether the permission is granted.
 */
public class PermissionChecker {
	public static int checkSelfPermission(Context context, String permission) {
		// Only the grant is asked here; the support library's version also checks the app op.
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
