/*
 * Gathers small helpers: tagged logging, toasts, an orientation check, a splash switch, a timed
 * full-screen splash image, single-line logs for pay and role reports, and a test-account switch.
 * When ISDEBUGUSER is on, SimulationUid swaps the login userid for a fake one and keeps both
 * values in static fields. getObdeLixGameUidOfPay later maps that fake id back, so SimulationUid
 * must run first in the same process.
 */
package com.galbevia.game;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志、提示、闪屏与测试账号
 */
public class LogUtil {
	private static final String TAG = "GALBEVIA";

	// 测试账号开关：为true时登录返回给游戏的userid替换为 "test"+设备id前6位
	public static boolean ISDEBUGUSER = false;
	/**
	 * Holds the last fake userid handed out; getObdeLixGameUidOfPay compares against it, so only
	 * the most recent substitution can be reversed.
	 */
	private static String simulationUid;
	private static String realUid;

	public static void showLog(String msg) {
		// String.valueOf turns a null message into the text null before it reaches Log.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void showLogError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 是否横屏
	public static boolean isScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// 闪屏开关：application的meta-data GALBEVIA_SPLASH，未配置为false
	public static boolean isObdeLixGameSplash(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the application declares no meta-data at all, and that case
			// also yields false.
			return metaData != null && metaData.getBoolean("GALBEVIA_SPLASH", false);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 全屏闪屏，millis毫秒后关闭；assets中没有图片则什么都不做
	 */
	public static void showSplashDialog(Context context, boolean landscape, int millis) {
		String name = landscape ? "galbevia_splash_l.jpg" : "galbevia_splash_p.jpg";
		Bitmap bitmap;
		// try-with-resources closes the asset stream whether or not decoding succeeds.
		try (InputStream is = context.getAssets().open(name)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			showLog("闪屏图片不存在 " + name);
			return;
		}
		// decodeStream returns null for data it cannot decode, and no dialog is shown then.
		if (bitmap == null) {
			return;
		}
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		// The context must be able to host a dialog window, such as an Activity.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(imageView);
		dialog.setCancelable(false);
		dialog.show();
		// The close task is posted to the main looper so dismiss runs on the UI thread; if the
		// dialog is already gone, the isShowing check makes the task do nothing.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, millis);
	}

	public static void showLogOfPay(String uid, String cpOrderId, int amount, String productId,
			String productDesc, String productName, String currencyName, String vip, int level,
			String partyName, String roleId, String roleName, String serverId, String serverName,
			String ext, String balance, String ratio) {
		showLog("pay -> uid = " + uid + ", cpOrderId = " + cpOrderId + ", amount = " + amount
				+ ", productId = " + productId + ", productDesc = " + productDesc
				+ ", productName = " + productName + ", currencyName = " + currencyName
				+ ", vip = " + vip + ", level = " + level + ", partyName = " + partyName
				+ ", roleId = " + roleId + ", roleName = " + roleName + ", serverId = " + serverId
				+ ", serverName = " + serverName + ", ext = " + ext + ", balance = " + balance
				+ ", ratio = " + ratio);
	}

	public static void showLogOfSubmitData(String uid, String serverId, String serverName,
			String roleId, String roleName, int level, String partyName, String roleType,
			String vip, String balance, int action, long roleCTime, long rolechangeTime) {
		showLog("submitData -> uid = " + uid + ", serverId = " + serverId + ", serverName = " + serverName
				+ ", roleId = " + roleId + ", roleName = " + roleName + ", level = " + level
				+ ", partyName = " + partyName + ", roleType = " + roleType + ", vip = " + vip
				+ ", balance = " + balance + ", action = " + action + ", roleCTime = " + roleCTime
				+ ", rolechangeTime = " + rolechangeTime);
	}

	/**
	 * 测试账号：把登录json中的userid换成 "test"+设备id前6位，并记住真实userid
	 */
	public static String SimulationUid(String deviceId, String json) {
		if (!ISDEBUGUSER || json == null) {
			return json;
		}
		try {
			JSONObject obj = new JSONObject(json);
			realUid = obj.optString("userid");
			// deviceId needs at least six characters, and TelephoneUtils.getDeviceId pads to six.
			// Example: deviceId abcdef1234 gives the userid testabcdef.
			simulationUid = "test" + deviceId.substring(0, 6);
			obj.put("userid", simulationUid);
			return obj.toString();
		} catch (JSONException e) {
			showLogError("SimulationUid " + e);
			return json;
		}
	}

	// 测试账号换回真实userid，发给服务端
	public static String getObdeLixGameUidOfPay(String uid) {
		// Only an exact match with the last fake id is swapped back: testabcdef returns the stored
		// real userid, and any other uid passes through unchanged.
		if (ISDEBUGUSER && uid != null && uid.equals(simulationUid)) {
			return realUid;
		}
		return uid;
	}
}
