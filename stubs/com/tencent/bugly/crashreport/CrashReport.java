package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting SDK, which is not served here: it logs what it is given.
 */
public class CrashReport {
	private static final String TAG = "CrashReport";

	public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
		Log.i(TAG, "initCrashReport " + appId + " channel=" + strategy.channel + " version="
				+ strategy.version + " package=" + strategy.packageName);
	}

	public static class UserStrategy {
		String channel;
		String version;
		String packageName;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String channel) {
			this.channel = channel;
		}

		public void setAppVersion(String version) {
			this.version = version;
		}

		public void setAppPackageName(String packageName) {
			this.packageName = packageName;
		}
	}
}
