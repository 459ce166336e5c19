/*
 * Every method only writes its arguments to the log; nothing is kept or sent.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad tracking SDK, which is not served here: it logs what it is given.
 */
public class Tracking {
	private static final String TAG = "Tracking";

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
	}

	public static void setRegisterWithAccountID(String accountId) {
		Log.i(TAG, "setRegisterWithAccountID " + accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		Log.i(TAG, "setLoginSuccessBusiness " + accountId);
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
		Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
	}

	public static void exitSdk() {
		Log.i(TAG, "exitSdk");
	}
}
