package com.ijunhai.sdk.common.util;

/**
 * Stand-in for the channel framework's log helper, which is not served here: android.util.Log.
 */
public class Log {
	public static void d(String msg) {
		android.util.Log.d("ijunhai", msg);
	}
}
