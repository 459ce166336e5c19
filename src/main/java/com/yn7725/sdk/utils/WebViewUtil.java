/*
 * Links a web page shown in a WebView to app download, install and launch actions. JSON strings
 * from the page are parsed and checked, and most methods answer with a JSON envelope of state and
 * msg. downloadOrStartApp either launches an installed package whose version code matches or
 * starts a download, asking first when not on Wi-Fi. That download's listener pushes progress into
 * the page's updateDownloadData function and opens the package installer when the download
 * finishes. The download path and the record query share one lazily created DownloadDBHelper, and
 * the page can also ask which packages are installed.
 */
package com.yn7725.sdk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.yn7725.sdk.bean.ApkFileInfo;
import com.yn7725.sdk.db.DownLoadManager;
import com.yn7725.sdk.db.DownloadDBHelper;
import com.yn7725.sdk.listener.OnDownloadProgressListener;
import com.yn7725.sdk.view.FloatViewWebActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtil {

	/**
	 * Created on the first call to startDownload or getDownloadedApkInfo, using that call's
	 * activity as its context, and reused by every later call.
	 */
	private static DownloadDBHelper downloadDBHelper;
	/**
	 * Read on every progress callback, and no JavaScript update is sent while it is false. Nothing
	 * in this class assigns it.
	 */
	public static boolean webPageIsFinish;

	/**
	 * Returns state "1" once it has launched the game or taken the download path. When not on
	 * Wi-Fi, this result is built before the user answers the dialog, so state "1" does not mean a
	 * download is running. Every other outcome, including any thrown exception, gives state "0"
	 * with a reason.
	 */
	public static String downloadOrStartApp(final WebView contentWebView, final Activity mActivity, String infoJsonString) {
		String result;
		try {
			final String msg;
			if (TextUtils.isEmpty(infoJsonString)) {
				return getResultJsonStr("0", "参数不能为空");
			}
			JSONObject jsonObject = new JSONObject(infoJsonString);
			String gameName = jsonObject.optString("name", "");
			String packageName = jsonObject.optString("package_name", "");
			String url = jsonObject.optString("url", "");
			// Not required, unlike the other fields. When it is missing it is empty, which forces
			// the download branch even if the package is already installed.
			String version_code = jsonObject.optString("version_code");
			String game_id = jsonObject.optString("game_id", "");
			if (TextUtils.isEmpty(gameName) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(game_id)) {
				return getResultJsonStr("0", "调用失败 部分参数为空 " + infoJsonString);
			}
			// Rejects names that resolve outside the download folder. For example, a name like
			// "../x" gives a canonical path that leaves FILE_PATH.
			if (!isInsideDownloadFolder(gameName + ".apk")) {
				return getResultJsonStr("0", "调用失败 游戏名称无效 " + infoJsonString);
			}
			final ApkFileInfo apkFileInfo = new ApkFileInfo();
			apkFileInfo.setFileName(gameName + ".apk");
			apkFileInfo.setUrl(url);
			apkFileInfo.setPackageName(packageName);
			apkFileInfo.setGameID(game_id);
			apkFileInfo.setVersionCode(version_code);
			// Callbacks switch to the UI thread through mActivity, because WebView calls and
			// activity starts are made from there.
			final OnDownloadProgressListener onProgressListener = new OnDownloadProgressListener() {
				@Override
				public void updateProgress(final ApkFileInfo apkFileInfo,
										   final int max, final int progress) {
					try {
						// Progress is pushed only while FloatViewWebActivity is the top activity,
						// the activity is not finishing and a WebView exists. Any exception here
						// is ignored.
						if (WebViewUtil.isForeground(mActivity, FloatViewWebActivity.class.getName())
								&& (mActivity == null || !mActivity.isFinishing())
								&& contentWebView != null) {
							if (WebViewUtil.webPageIsFinish) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										WebViewUtil.callJsUpdateFunction(contentWebView, apkFileInfo, max, progress);
									}
								});
							}
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onDownloadFinish(final ApkFileInfo apkFileInfo) {
					// Hands the installer FILE_PATH plus the file name, which is the same path the
					// folder check validated.
					try {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								WebViewUtil.installApp(mActivity, DownLoadManager.FILE_PATH
										+ apkFileInfo.getFileName());
							}
						});
					} catch (Exception e) {
					}
				}

				@Override
				public void onRepeatDownload(ApkFileInfo apkFileInfo) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

				@Override
				public void onDownloadStart(ApkFileInfo apkFileInfo) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			};
			boolean hasInstallApk = hasInstallApk(mActivity, packageName);
			if (hasInstallApk) {
				String localVersionCode = getApkVerionCode(mActivity, packageName);
				// Versions are compared as strings. An installed code 12 matches the requested
				// "12", but not "012".
				if ((!TextUtils.isEmpty(version_code))
						&& localVersionCode.equals(version_code)) {// 版本相同直接run起来
					msg = "运行游戏";
					runApp(mActivity, packageName);
				} else {
					// 版本不同则下载新包
					msg = "开始下载 调用JS方法更新UI";
					startDownload4WifiType(mActivity, apkFileInfo, onProgressListener);
				}
			} else {
				// 下载
				msg = "开始下载 调用JS方法更新UI";
				startDownload4WifiType(mActivity, apkFileInfo, onProgressListener);
			}
			result = getResultJsonStr("1", msg);

		} catch (Exception e) {
			result = getResultJsonStr("0", "程序异常 传递的参数为 " + infoJsonString + "，异常信息为：" + e.getMessage());
		}
		return result;
	}

	/**
	 * Canonical paths resolve ".." segments before the prefix test. Appending the separator means
	 * only entries strictly inside the folder pass. For example, with base /sdcard/dl, the target
	 * /sdcard/dl2/x.apk fails because it does not start with "/sdcard/dl/".
	 */
	private static boolean isInsideDownloadFolder(String fileName) throws IOException {
		File base = new File(DownLoadManager.FILE_PATH).getCanonicalFile();
		File target = new File(DownLoadManager.FILE_PATH + fileName).getCanonicalFile();
		return target.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * Only an active network of Wi-Fi type counts. Having no active network returns false, so the
	 * user is asked before any download.
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
		}
		return false;
	}

	/**
	 * Starts the download with no Wi-Fi check. The manager is obtained with the shared helper on
	 * each call.
	 */
	public static void startDownload(Activity activity, ApkFileInfo apkFileInfo,
									 OnDownloadProgressListener onProgressListener) {
		if (downloadDBHelper == null) {
			downloadDBHelper = new DownloadDBHelper(activity);
		}
		DownLoadManager downLoadManager = DownLoadManager
				.getInstance(downloadDBHelper);
		downLoadManager.startDownload(apkFileInfo, onProgressListener);
	}

	private static void startDownload4WifiType(final Activity activity,
											   final ApkFileInfo apkFileInfo,
											   final OnDownloadProgressListener onProgressListener) {
		// Off Wi-Fi, the download starts only when the user taps the continue button. Cancelling,
		// or dismissing the cancelable dialog, starts nothing.
		if (!isWifiConnected(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("温馨提示");
			builder.setMessage("当前非WIFI链接，是否继续下载？");
			builder.setCancelable(true);
			builder.setPositiveButton("继续",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							WebViewUtil.startDownload(activity, apkFileInfo, onProgressListener);
						}
					});
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			builder.show();
		} else {
			WebViewUtil.startDownload(activity, apkFileInfo, onProgressListener);
		}
	}

	/**
	 * getLaunchIntentForPackage returns null for a package with no launcher activity. The
	 * resulting exception is caught, so nothing is launched and no error is reported.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the launch.
	 */
	public static void runApp(Context context, String packageName) {
		try {
			if (!TextUtils.isEmpty(packageName)) {
				Intent mIntent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				mIntent.setAction(Intent.ACTION_MAIN);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns "0" when the package is not found, after printing the stack trace. An installed
	 * package therefore never matches a requested "0".
	 */
	public static String getApkVerionCode(Context context,
										  String packagename) {
		PackageManager mPm = context.getPackageManager();
		int curVersionCode = 0;
		try {
			PackageInfo pkgInfo = mPm.getPackageInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			curVersionCode = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(curVersionCode);
	}

	/**
	 * Opens the system package installer on the downloaded file. Any failure to start it is
	 * ignored.
	 */
	public static void installApp(Context context, String filePath) {
		try {
			File file = new File(filePath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	static void callJsUpdateFunction(WebView contentWebView, ApkFileInfo apkFileInfo, int max, int progress) {
		// The game ID is inserted as a bare JavaScript literal. For example, game 88 with max 1000
		// and progress 250 gives javascript:updateDownloadData(88,1000,250).
		String scriptStr = "javascript:updateDownloadData("
				+ apkFileInfo.getGameID() + "," + String.valueOf(max) + "," + String.valueOf(progress) + ")";
		// evaluateJavascript exists from API 19, but this condition sends API 19 to loadUrl as
		// well. The value the script returns is ignored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) { // 19及以下直接用loadUrl
			contentWebView.evaluateJavascript(scriptStr, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		} else {
			contentWebView.loadUrl(scriptStr);
		}
	}
	/**
	 * Looks only at the top activity of the most recent task and compares its full class name. A
	 * null context or empty name gives false.
	 */
	public static boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Expects input like {"apk_info":[{"url":...}]} and looks up each URL in the download
	 * database. If the array is missing, optJSONArray gives null, and the exception is caught and
	 * returned as state "0" with its message.
	 */
	public static String getDownloadedApkInfo(Activity mActivity, String infoJsonString){
		String result;
		try {
			String arrayParamName = "apk_info";
			if (TextUtils.isEmpty(infoJsonString)) {
				return getResultJsonStr("0", "参数不能为空");
			}
			List<ApkFileInfo> apkFileInfos = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(infoJsonString);
			JSONArray apkJsonArray = jsonObject.optJSONArray(arrayParamName);
			if (downloadDBHelper == null) {
				downloadDBHelper = new DownloadDBHelper(mActivity);
			}
			if (apkJsonArray.length() <= 0) {
				return getResultJsonStr("0",  arrayParamName + "数组为空！");
			}
			for (int i = 0; i < apkJsonArray.length(); i++) {
				JSONObject apkJsonObject = apkJsonArray.optJSONObject(i);
				String url = apkJsonObject.optString("url", "");
				// Every record returned is added to the list. Records whose URL is empty are
				// dropped later, during serialization.
				ApkFileInfo apkFileInfo = downloadDBHelper.queryData(downloadDBHelper.getReadableDatabase(), url);
				apkFileInfos.add(apkFileInfo);
			}
			String msg = getDBApkinfo4JsonStr(arrayParamName, apkFileInfos);
			result = getResultJsonStr("1", msg);
		} catch (Exception e) {
			result = getResultJsonStr("0", "程序异常 传递的参数为 " + infoJsonString + "，异常信息为：" + e.getMessage());
		}
		return result;
	}

	/**
	 * Builds {"apk_info":[...]} with file and finished lengths written as strings. When no record
	 * has a URL, it returns a plain message instead, which the caller still wraps with state "1".
	 */
	private static String getDBApkinfo4JsonStr(String arrayParamName,
			List<ApkFileInfo> apkFileInfos) throws JSONException {
		
		JSONObject resultJsonObject = new JSONObject();
		JSONArray resultJsonArray = new JSONArray();
		for (int i = 0; i < apkFileInfos.size(); i++) {
			ApkFileInfo apkFileInfo = apkFileInfos.get(i);
			if (TextUtils.isEmpty(apkFileInfo.getUrl())) {
				continue;
			}
			JSONObject apkJsonObject = new JSONObject();
			apkJsonObject.put("name", apkFileInfo.getFileName());
			apkJsonObject.put("package_name", apkFileInfo.getPackageName());
			apkJsonObject.put("url", apkFileInfo.getUrl());
			apkJsonObject.put("game_id", apkFileInfo.getGameID());
			apkJsonObject.put("file_length", String.valueOf(apkFileInfo.getLength()));
			apkJsonObject.put("finished_length", String.valueOf(apkFileInfo.getFinished()));
			resultJsonArray.put(apkJsonObject);
		}
		if (resultJsonArray.length() <= 0) {
			return "查询成功 但本地数据库不存在相关apk信息";
		} else {
			resultJsonObject.put(arrayParamName, resultJsonArray);
		}
		return resultJsonObject.toString();
	}

	/**
	 * The envelope used by downloadOrStartApp and getDownloadedApkInfo. Any exception from put is
	 * ignored, so the result may lack a field.
	 */
	private static String getResultJsonStr(String state, String msg){
		JSONObject resultJsonObject = new JSONObject();
		try {
			resultJsonObject.put("state", state);
			resultJsonObject.put("msg", msg);
		} catch (Exception e) {
		}

		return resultJsonObject.toString();
	}

	/**
	 * Unlike the other entry points, this returns raw JSON with no state envelope. For example,
	 * input {"package_name":["a.b","c.d"]} gives {"reslut":["true","false"]}, in input order. A
	 * missing or empty array, or a parse error, returns plain text instead of JSON.
	 */
	public static String getAppIsInstallInfo(Activity mActivity,String pgNameJsonString) {
		String result;
		String arrayParamName = "package_name";
		String resultParamName = "reslut";
		try {
			JSONObject resultJsonObject = new JSONObject();
			JSONArray resultJsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject(pgNameJsonString);
			JSONArray jsonArray = jsonObject.optJSONArray(arrayParamName);
			if (jsonArray == null || jsonArray.length() == 0) {
				return "未获取到以\""+ arrayParamName + "\"为key的游戏包名数组";
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				String isInstallString = String.valueOf(hasInstallApk(mActivity, jsonArray.getString(i)));
				resultJsonArray.put(isInstallString);
			}
			resultJsonObject.put(resultParamName, resultJsonArray);
			result = resultJsonObject.toString();
		} catch (JSONException e) {
			result = "数据解析异常 请检查传递的参数：" + pgNameJsonString;
		}
		return result;
	}
	/**
	 * Returns false for an empty name or a package that is not installed. Any other lookup failure
	 * is thrown as Resources.NotFoundException. downloadOrStartApp catches it as state "0", but
	 * getAppIsInstallInfo catches only JSONException, so there the exception propagates.
	 */
	public static boolean hasInstallApk(Context context, String packageName) throws Resources.NotFoundException {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageManager mPm = context.getPackageManager();
		try {
			mPm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException ignore) {
			return false;
		} catch (Exception e) {
			// any other lookup failure is reported as NotFoundException
			throw new Resources.NotFoundException();
		}
		return true;
	}


}
