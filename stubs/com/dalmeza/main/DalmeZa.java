/*
 * Every call is answered at once, on the caller's thread, by the shared instance. login reads the
 * account property anew on each call and gives the user a fresh random UUID as its token. pay
 * hands back the signed-in user, which is null before any login and after logout. Every lifecycle
 * hook only writes to the log, and keeps the last activity it was given that is not null.
 */
package com.dalmeza.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.callback.YYWPayCallBack;
import com.dalmeza.callback.YYWUserCallBack;
import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;
import com.dalmeza.proxy.YYWActivityStub;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK, which is not served here and is not rebuilt.
 * login signs in the account named by the system property "dalmeza.account" (none set: the user
 * cancels); pay answers unpaid unless a test's own call to setPayAnswer(true) says otherwise.
 */
public class DalmeZa implements YYWActivityStub {
	private static final String TAG = "DalmeZa";
	private static DalmeZa instance = new DalmeZa();
	private Activity activity;
	private YYWUser user;
	private boolean pays = false;

	public static DalmeZa getInstance() {
		return instance;
	}

	public void setPayAnswer(boolean pays) {
		this.pays = pays;
	}

	public void login(Activity activity, YYWUserCallBack callBack) {
		this.activity = activity;
		String account = System.getProperty("dalmeza.account");
		if (account == null || account.isEmpty()) {
			Log.i(TAG, "login cancelled: no account");
			callBack.onCancel();
			return;
		}
		user = new YYWUser();
		user.uid = account;
		user.userName = account;
		user.token = UUID.randomUUID().toString();
		Log.i(TAG, "login " + account);
		callBack.onLoginSuccess(user, null);
	}

	public void logout(Activity activity) {
		this.activity = activity;
		Log.i(TAG, "logout " + (user == null ? null : user.uid));
		user = null;
	}

	public void exit(Activity activity, YYWExitCallback callback) {
		this.activity = activity;
		Log.i(TAG, "exit");
		callback.onExit();
	}

	public void pay(Activity activity, YYWOrder order, YYWPayCallBack callBack) {
		this.activity = activity;
		Log.i(TAG, "pay " + order.id + " " + order.goods + " " + order.money + " paid=" + pays);
		if (pays) {
			callBack.onPaySuccess(user, order, null);
		} else {
			callBack.onPayFailed("unpaid", null);
		}
	}

	public void setData(Activity activity, String roleId, String roleName, String level,
			String serverId, String serverName, String time, String type) {
		this.activity = activity;
		Log.i(TAG, "setData type=" + type + " role=" + roleId + "/" + roleName + " level=" + level
				+ " server=" + serverId + "/" + serverName + " time=" + time);
	}

	public void setRoleData(Activity activity, String uid, String roleName, String level,
			String serverId, String serverName) {
		this.activity = activity;
		Log.i(TAG, "setRoleData uid=" + uid + " role=" + roleName + " level=" + level
				+ " server=" + serverId + "/" + serverName);
	}

	private void lifecycle(String name, Activity activity) {
		if (activity != null) {
			this.activity = activity;
		}
		Log.i(TAG, name + " " + this.activity);
	}

	@Override
	public void applicationInit(Activity activity) {
		lifecycle("applicationInit", activity);
	}

	@Override
	public void launchActivityOnCreate(Activity activity) {
		lifecycle("launchActivityOnCreate", activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		lifecycle("onActivityResult", activity);
	}

	@Override
	public void initSdk(Activity activity) {
		lifecycle("initSdk", activity);
	}

	@Override
	public void onStart(Activity activity) {
		lifecycle("onStart", activity);
	}

	@Override
	public void onResume(Activity activity) {
		lifecycle("onResume", activity);
	}

	@Override
	public void onRestart(Activity activity) {
		lifecycle("onRestart", activity);
	}

	@Override
	public void onPause(Activity activity) {
		lifecycle("onPause", activity);
	}

	@Override
	public void onStop(Activity activity) {
		lifecycle("onStop", activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		lifecycle("onNewIntent", null);
	}

	@Override
	public void launchActivityonOnNewIntent(Intent intent) {
		lifecycle("launchActivityonOnNewIntent", null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		lifecycle("onRequestPermissionsResult", null);
	}

	@Override
	public void onDestroy(Activity activity) {
		lifecycle("onDestroy", activity);
	}

	@Override
	public void applicationDestroy(Activity activity) {
		lifecycle("applicationDestroy", activity);
	}

	@Override
	public void onCreate(Activity activity) {
		lifecycle("onCreate", activity);
	}
}
