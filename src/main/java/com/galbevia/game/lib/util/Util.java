/*
 * Static helpers for a game SDK that read configuration from the app's manifest meta-data and APK
 * entries, run runtime permission requests, and post payloads to server endpoints for init, login,
 * version check, jar update, payment, order lookup and role reporting. Every server call starts
 * from getPublicData, which gathers device, screen, network, app-version and channel fields.
 * Callers add their own keys, pass the map through GALBEVIAData.getData and post the result with a
 * new GALBEVIANet. Responses are JSON whose integer "result" field picks the branch. Two static
 * fields hold a single pending permission request, so checkAndRequestPermission only completes
 * when the host Activity forwards its permission result to onRequestPermissionsResult. Jar update
 * state (sdkVersion, jarVersion, jarName) is kept in the "YNJarInfo" preferences through putString
 * and getString.
 */
package com.galbevia.game.lib.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galbevia.game.LogUtil;
import com.galbevia.game.GALBEVIALibConfig;
import com.galbevia.game.lib.callback.ObdeLixGameCallback;
import com.galbevia.game.lib.callback.PermissionCallback;
import com.galbevia.game.lib.down.DownloadUtil;
import com.galbevia.game.lib.net.UrlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * Request code passed by checkAndRequestPermission; onRequestPermissionsResult does not
	 * compare it, so results are matched by permission name alone.
	 */
	private static final int RC_WRITE_EXTERNAL_STORAGE = 1024;
	// 等待同意的权限和同意后的回调
	private static String waitingPermission;
	/**
	 * One slot only: a second checkAndRequestPermission call made before the first result arrives
	 * replaces both waitingPermission and this callback, and the first callback then never runs.
	 */
	private static PermissionCallback permissionCallback;

	@TargetApi(Build.VERSION_CODES.M)
	public static void checkAndRequestPermission(final Context context,final String permission,final PermissionCallback callback) {
		// The list can hold at most the one permission passed in; an empty list means it is
		// already granted.
		List<String> lackedPermission = new ArrayList<String>();
		if (((Activity) context).checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(permission);
		}

		if (lackedPermission.size() == 0) {
			callback.onCallback();
		} else {
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			waitingPermission = permission;
			permissionCallback = callback;
			((Activity) context).requestPermissions(requestPermissions, RC_WRITE_EXTERNAL_STORAGE);
		}
	}

	/**
	 * 权限申请结果：等待的权限被同意后执行checkAndRequestPermission的回调
	 */
	public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
		// Walks the parallel permissions and grantResults arrays; a denial leaves the callback
		// stored, so a later grant of the same permission can still fire it.
		for (int i = 0; i < permissions.length; i++) {
			if (permissionCallback != null && permissions[i].equals(waitingPermission)
					&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				// The field is cleared before the callback runs so a duplicate entry or a repeated
				// result cannot run it twice, and so the callback can safely start a new request
				// that stores a fresh callback.
				PermissionCallback callback = permissionCallback;
				permissionCallback = null;
				callback.onCallback();
			}
		}
	}

	/**
	 * 申请权限
	 *
	 * @param context
	 * @param permission
	 */
	public static void applyForPermissions(Context context ,
			String permission) {
		try {
			// Reads targetSdkVersion because the check method depends on it: the Activity check is
			// used only when both the app target and the device are at API M or above, and
			// PermissionChecker is used in every other case.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int targetSdkVersion = info.applicationInfo.targetSdkVersion;
			int permissionCheck = -1;
			if (targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 6.0+检查方式
				permissionCheck = ((Activity) context).checkSelfPermission(
						permission);
			} else {
				// 6.0-检查方式
				permissionCheck = PermissionChecker.checkSelfPermission(
						context, permission);
			}

			// When the permission is missing on API M and above, the request (code 1) is sent only
			// if no rationale is due; below M nothing is requested and the method only checks.
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				// 没有权限，需要申请
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 6.0动态申请
					if (!((Activity) context)
							.shouldShowRequestPermissionRationale(permission)) {
						((Activity) context).requestPermissions(
								new String[] { permission }, 1);
					}
				}
			} else {
				// 已经有该权限
				LogUtil.showLog(permission + "权限已申请");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package entry only prints the trace; no permission is checked or
			// requested.
			e.printStackTrace();
		}
	}

	/**
	 * 属性设置在<Application>中
	 *
	 * METADATA PROPERTY=VALUE
	 *
	 * @param context
	 * @return channelVersion 默认为1
	 */
	public static int getChannelVersion(Context context) {
		// Defaults to 1 and keeps the meta-data value only when it is above 1, so 3 gives 3 while
		// 0, a negative number or a missing key (getInt returns 0) all give 1.
		int ret_version = 1;
		try {
			int channelVersion = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("YNSDKCHANNEL_VERSION");
			if (channelVersion > 1) {
				ret_version = channelVersion;
			}else{
				ret_version = 1;
			}
		} catch (Exception e) {
			// A missing meta-data bundle or package entry is caught here and the default 1 is
			// returned.
			e.printStackTrace();
		}
		return ret_version;
	}

	/**
	 * 获取渠道号：先从apk的META-INF中读取，再依次读取YNSDKTRACKCHANNELID和YNSDK_CHANNELTYPE
	 *
	 * @param context
	 */
	public static String getTrackChannelId(Context context){
		// Tries three sources in order and stops at the first non-empty one: a META-INF entry in
		// the APK, then the YNSDKTRACKCHANNELID meta-data, then GALBEVIA_CHANNELTYPE. The result
		// is null if both meta-data keys are absent and the APK gives an empty string.
		String number = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// getDataFromApk never returns null, only an empty string when nothing matches, so the
			// isEmpty test is what moves the lookup on to meta-data.
			number = getDataFromApk(context, "GALBEVIA");
			if (number == null || TextUtils.isEmpty(number)) {
				number = info.metaData.getString("YNSDKTRACKCHANNELID");
				if (number != null) {
					LogUtil.showLog("第三种channelid = " + number);
				}
			}
			if (number == null || TextUtils.isEmpty(number)) {
				number = info.metaData.getString("GALBEVIA_CHANNELTYPE");
				if (number != null) {
					LogUtil.showLog("第四种channelid = " + number);
				}
			}
		} catch (Exception e) {
			// An exception here, such as a null metaData bundle, returns whatever value was found
			// before it failed, which can be the empty string from the APK step.
			e.printStackTrace();
		}
		return number;

	}

	/**
	 * Scans the installed APK as a zip for the first entry whose name starts with "META-INF/" plus
	 * runnelName and returns the text between its first and second underscore. Example: entry
	 * "META-INF/GALBEVIA_123" gives "123", and "META-INF/GALBEVIA_ab_cd" gives "ab".
	 */
	private static String getDataFromApk(Context context, String runnelName) {
		String channel = "";
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String sourceDir = applicationInfo.sourceDir;
		String key = "META-INF/" + runnelName;
		String ret = "";
		ZipFile zipfile = null;
		try {
			// sourceDir is the path of the installed APK, which the zip API can read entry names
			// from without unpacking.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entrie = ((ZipEntry) entries.nextElement());
				String entryName = entrie.getName();
				// startsWith, not equals, because the channel value is part of the entry name
				// itself.
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The zip is closed in finally so the file handle is released even after a read error.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// With no match ret stays "" and split yields one element, so the length check leaves
		// channel as "". A matching name with no underscore also gives "".
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
			channel = split[1];
		}
		LogUtil.showLog("第二种channelid = " + channel);
		return channel;
	}

	/**
	 * 获取buggly_appid
	 * @param context
	 * @return
	 */
	public static String getBugly(Context context) {
		// cutString is applied to the meta-data string, so a missing key makes it throw and the
		// empty catch returns null.
		String appId = null;
		try {
			appId = cutString(context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("YNSDKBUGLY"));
		} catch (Exception e) {
		}
		return appId;
	}

	/**
	 * 获取广告渠道
	 *
	 * METADATA PROPERTY=VALUE
	 *
	 * @param context
	 * @return adtype 默认为"GALBEVIA"
	 */
	public static String getAdType(Context context) {
		String adtypeName = null;
		try {

			// Any missing, null or empty ADTYPE value, or any exception while reading it, falls
			// back to "GALBEVIA", so this method never returns null.
			adtypeName = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("ADTYPE");
			if (adtypeName == null || TextUtils.isEmpty(adtypeName)) {// 如果没有通过key_value形式配置
				adtypeName = "GALBEVIA";
			}
		} catch (Exception e) {
			e.printStackTrace();
			adtypeName = "GALBEVIA";
		}
		return adtypeName;
	}

	/**
	 * Writes into the private "YNJarInfo" file that getString reads; commit is synchronous, so the
	 * value is on disk before the method returns.
	 */
	public static void putString(Context context, String name, String value) {
		SharedPreferences sp = context.getSharedPreferences("YNJarInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(name, value);
		ed.commit();
	}

	// 热更jar的目录：只在应用私有目录，别的应用换不了
	public static String getJarDir(Context context) {
		// Joins the app's internal files directory with GALBEVIALibConfig.jarPath; checkJar and
		// downloadJar both build jar paths from this, so the existence test and the download
		// target agree.
		return context.getFilesDir() + File.separator + GALBEVIALibConfig.jarPath;
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("YNJarInfo",
				Context.MODE_PRIVATE);
		// Returns null when the key has never been written, such as before the first successful
		// jar check.
		return sp.getString(key, null);
	}

	public static String getAppName(Context context) {
		String appName = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Stays null on any exception, including a null metaData bundle, because the catch is
			// empty.
			appName = info.metaData.getString("app_name");
		} catch (Exception e) {
		}
		return appName;
	}

	public static String getTrackKey(Context context) {
		String appkey = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns null when the key is missing or when metaData is null.
			appkey = info.metaData.getString("YNSDKTRACKKEY");
		} catch (Exception e) {
		}
		return appkey;
	}

	public static String getGameId(Context context) {
		String gameId = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// getInt returns 0 for a missing key, so an absent GALBEVIA_GAMEID produces the string
			// "0" rather than null. Null comes back only when an exception is thrown.
			gameId = info.metaData.getInt("GALBEVIA_GAMEID") + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameId;
	}

	// 获取渠道名
	public static String getChannel(Context context) {
		String channel = null;
		try {
			// Same meta-data key as the last fallback in getTrackChannelId; the value goes into
			// every request as "channel" through getPublicData.
			channel = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("GALBEVIA_CHANNELTYPE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * 获取cpId
	 * @param context
	 * @return
	 */
	public static String getCpId(Context context) {
		String cpid = null;
		try {
			// The meta-data value is stored with one extra leading character, which cutString
			// removes; a missing key throws inside cutString and leaves cpid null.
			cpid = cutString(context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("YNSDKGAMECPID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cpid;
	}
	public static String getGameName(Context context) {
		String gamename = null;
		try {
			gamename = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("YNSDKGAMENAME");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gamename;
	}

	/**
	 * 获取AppId
	 * @param context
	 * @return
	 */
	public static String getAppId(Context context) {
		String appid = null;
		try {
			// Read the same way as getCpId: the first character is dropped and a missing key gives
			// null.
			appid = cutString(context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("YNSDKGAMEAPPID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appid;
	}

	/**
	 * 获取AppKey
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		String appkey = null;
		try {
			// Read the same way as getCpId: the first character is dropped and a missing key gives
			// null.
			appkey = cutString(context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("YNSDKGAMEAPPKEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appkey;
	}

	/**
	 * 获取AppSecret
	 * @param context
	 * @return
	 */
	public static String getAppSecret(Context context) {
		String appsecret = null;
		try {
			// Read the same way as getCpId: the first character is dropped and a missing key gives
			// null.
			appsecret = cutString(context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("YNSDKGAMEAPPSECRET"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appsecret;
	}

	// 去掉首字符
	private static String cutString(String str) {
		// Requires a non-null string; "" gives "", and "x123" gives "123".
		return str.substring(1);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param uid
	 *            UnionSdk返回的UID
	 * @param orderId
	 *            游戏的订单号
	 * @param amount
	 *            金额
	 * @param productId
	 *            商品ID
	 * @param productDesc
	 *            商品描述
	 * @param productName
	 *            商品名
	 * @param productUnit
	 *            商品单位
	 * @param vip
	 *            VIP等级
	 * @param level
	 *            角色等级
	 * @param partyName
	 *            帮派
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色名
	 * @param serviceid
	 *            服务器ID
	 * @param serviceName
	 *            服务器名字
	 * @param ext
	 *            透传参数
	 * @param balance
	 *            余额
	 * @param ratio
	 *            比率
	 * @param call
	 *            回调
	 */
	public static void getPayInfo(Context context, String uid, String orderId,
			int amount, String productId, String productDesc,
			String productName, String productUnit, String vip, int level,
			String partyName, String roleId, String roleName, String serviceid,
			String serviceName, String ext, String balance, String ratio,
                                  ObdeLixGameCallback call) {
        // The caller's uid is mapped by LogUtil before it is sent as "userid", and repUserInfo
        // uses the same mapping.
        String obdeLixGameUidOfPay = LogUtil.getObdeLixGameUidOfPay(uid);
		HashMap<String, Object> map = getPublicData(context);
		map.put("serverid", serviceid);
		map.put("servername", serviceName);
		map.put("roleid", roleId);
		map.put("rolename", roleName);
		map.put("userid", obdeLixGameUidOfPay);
		map.put("cporderid", orderId);
		map.put("balance", balance);
		map.put("productid", productId);
		map.put("productname", productName);
		map.put("productunit", productUnit);
		map.put("productdes", productDesc);
		// Quantity is fixed at "1", so unit price and total price are both the same amount; for
		// example, amount 600 sends productprice "600" and totalprice "600".
		map.put("buyquantity", "1");
		map.put("productprice", amount + "");
		map.put("totalprice", amount + "");
		// Put as the integer 0 and not a string, unlike most other values in this map.
		map.put("paytype", 0);
		// This overload sends roleId as userinfo; the other overload takes userinfo from its
		// caller.
		map.put("userinfo", roleId);
		map.put("ratio", ratio);
		map.put("level", level);
		map.put("partyname", partyName);
		map.put("vip", vip);
		// Seconds, not milliseconds: 12345678 ms becomes 12345.
		map.put("createtime", System.currentTimeMillis() / 1000);
		map.put("ext", ext);
		String data = GALBEVIAData.getData(map);
		LogUtil.showLog("getPayInfo data = " + data);
        GALBEVIANet net = new GALBEVIANet();
		// The caller's callback is handed straight to the network layer, so it receives the raw
		// pay response unchanged.
		net.postRequest(context, UrlManager.PAY_URL, data, call);
	}

	/**
	 * Identical to the overload above except that "userinfo" comes from its own parameter instead
	 * of roleId.
	 */
	public static void getPayInfo(Context context, String uid, String orderId,
			int amount, String productId, String productDesc,
			String productName, String productUnit, String vip, int level,
			String partyName, String roleId, String roleName, String serviceid,
			String serviceName, String ext, String balance, String ratio,
                                  String userinfo, ObdeLixGameCallback call) {
        String obdeLixGameUidOfPay = LogUtil.getObdeLixGameUidOfPay(uid);
		HashMap<String, Object> map = getPublicData(context);
		map.put("serverid", serviceid);
		map.put("servername", serviceName);
		map.put("roleid", roleId);
		map.put("rolename", roleName);
		map.put("userid", obdeLixGameUidOfPay);
		map.put("cporderid", orderId);
		map.put("balance", balance);
		map.put("productid", productId);
		map.put("productname", productName);
		map.put("productunit", productUnit);
		map.put("productdes", productDesc);
		map.put("buyquantity", "1");
		map.put("productprice", amount + "");
		map.put("totalprice", amount + "");
		map.put("paytype", 0);
		// This is the only field that differs from the roleId-based overload.
		map.put("userinfo", userinfo);
		map.put("ratio", ratio);
		map.put("level", level);
		map.put("partyname", partyName);
		map.put("vip", vip);
		map.put("createtime", System.currentTimeMillis() / 1000);
		map.put("ext", ext);
		String data = GALBEVIAData.getData(map);
		LogUtil.showLog("userinfo = "+userinfo);
		LogUtil.showLog("getPayInfo data = " + data);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.PAY_URL, data, call);
	}

	/**
     * 版本检测
     *
     * @param context
     */
	public static void checkVersion(final Context context) {
		// Sends only the public device and app fields; the server decides from them whether an
		// update exists.
		HashMap<String, Object> map = getPublicData(context);
		String data = GALBEVIAData.getData(map);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.VERSIONURL, data,
                new ObdeLixGameCallback() {
            @Override
            public void onObdeLixGameSucess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    int result = json.optInt("result");
                    // The update dialog is shown only when both the outer "result" and the nested
                    // "data.flag" equal 1. Any other value, a network failure or a cancel shows
                    // nothing.
                    if (1 == result) {
                        String data = json.optString("data");
                        // "data" is read as a string and parsed again, so the server sends a
                        // nested JSON object, or a JSON string holding one.
                        JSONObject data_json = new JSONObject(data);
                        int flag = data_json.optInt("flag");
                        if (1 == flag) {
                            String version_code = data_json
                                    .optString("version_code");
                            String url = data_json.optString("url");
                            // Passes the download url from the response to the dialog;
                            // version_code is read but not passed on.
                            InitDialog.Builder builder = new InitDialog.Builder(
                                    context);
                            builder.setConfig(true, "版本更新",
                                    "请您更新游戏版本", url);
                            builder.create().show();
                        }
                    } else {
                        String errMsg = json.optString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onObdeLixGameFailure() {
            }

            @Override
            public void onObdeLixGameCancel() {

            }

        });
	}

	/**
     *
     * @param context
     * @return 基本信息
     */
	private static HashMap<String, Object> getPublicData(Context context) {
		// Builds a new map on each call, so callers can add or overwrite keys without affecting
		// other requests. A caller key with the same name, such as "version_code", would replace
		// the public value.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("deviceid", TelephoneUtils.getDeviceId(context));
		map.put("imei", TelephoneUtils.getIMEI(context));
		map.put("mac", TelephoneUtils.getMacAddress(context));
		map.put("imsi", TelephoneUtils.getIMSI(context));
		map.put("ptype", TelephoneUtils.getMachineName());// 设备型号
		map.put("nettype", TelephoneUtils.getNetWorkType(context));// 网络类型
		// 屏幕
		map.put("pwidth", TelephoneUtils.getScreenWidth(context) + "");
		map.put("pheight", TelephoneUtils.getScreenHeight(context) + "");
		map.put("apilevel", TelephoneUtils.getApiLevel() + "");// SDK版本
		map.put("ip", TelephoneUtils.getPhoneIp());
		map.put("version_code",
				TelephoneUtils.getVersionCode(context) + "");
		map.put("version_name", TelephoneUtils.getVersionName(context));

		// gameid is "0" when the meta-data key is missing, and channel may be null.
		map.put("gameid", Util.getGameId(context));
		map.put("channel", Util.getChannel(context));
		// 手机信息
		map.put("device_info", TelephoneUtils.getDeviceInfo());
		map.put("unionsdk_version", GALBEVIALibConfig.channelSdk_version);
		// Added as an int, defaulting to 1 as getChannelVersion describes.
		map.put("own_channel_version", getChannelVersion(context));
		LogUtil.showLog("deviceid = " + TelephoneUtils.getDeviceId(context));

		return map;
	}

	/**
     * 登录接口
     *
     * @param context
     * @param uid
     * @param token
     * @param ssoid
     * @param username
     * @param ext
     * @param callback
     */
	public static void checkLogin(final Context context,String uid, String token,String ssoid,String username,String ext,
                                  final ObdeLixGameCallback callback) {
		// Posts the channel login fields and, on success, gives the caller a rebuilt response that
		// holds only result, userid, uid, sessionid and ext.
		HashMap<String, Object> map = getPublicData(context);
		map.put("token", token);
		map.put("sessionid", ssoid);
		map.put("uid", uid);
		map.put("username", username);
		map.put("ext", ext);
		String data = GALBEVIAData.getData(map);
		LogUtil.showLog("checkLogin uid = " + uid + ", username = " + username);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.CHECKLOGIN_URL, data,
                new ObdeLixGameCallback() {
            @Override
            public void onObdeLixGameSucess(String msg) {
                try {
                    // 对象
                    JSONObject obj = new JSONObject(msg);
                    // result
                    int result = obj.optInt("result");
                    // On result 1 the server fields are copied into a new object with result fixed
                    // at 1, so any other server fields are dropped before the game sees the
                    // response.
                    if (1 == result) {
                        String uid_togame = obj.optString("userid");
                        String uid_channel = obj.optString("uid");
                        String sessionid = obj.optString("sessionid");
                        JSONObject newObj = new JSONObject();
                        newObj.put("result", 1);
                        newObj.put("userid", uid_togame);
                        newObj.put("uid", uid_channel);
                        newObj.put("sessionid", sessionid);
                        newObj.put("ext", obj.optString("ext"));

                        String s = newObj.toString();
                        Log.i("YN","msg = "+s);
                        //修改uid
                        String newMsg = LogUtil.SimulationUid(TelephoneUtils.getDeviceId(context),s);
                        if (callback!=null){
                            Log.i("YN","newMsg = "+newMsg);
                            callback.onObdeLixGameSucess(newMsg);
                        }

                        // In debug-user mode the toast shows the SimulationUid output and the log
                        // uses the first six characters of the device id; otherwise the toast
                        // shows the unmodified JSON s.
                        if (LogUtil.ISDEBUGUSER) {
                            LogUtil.showLog("服务端返回 uid= " + uid_togame
                                    + " uid_togame = test"
                                    + TelephoneUtils.getDeviceId(context).subSequence(0, 6) + " sessionid = "
                                    + sessionid);
                            LogUtil.showToast(context, "YNSDK账号 登录成功 -> "
                                    + newMsg);
                        } else {
                            LogUtil.showLog("服务端返回 uid = " + uid_togame
                                    + " sessionid = " + sessionid);
                            LogUtil.showToast(context, "YNSDK账号 登录成功 -> " + s);
                        }

                    } else {
                        // A result other than 1 is reported as a failure with no message.
                        callback.onObdeLixGameFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onObdeLixGameFailure();
                }
                // Runs after every successful HTTP response, whether or not login succeeded, so
                // the version check always follows a login attempt that reached the server.
                checkVersion(context);
            }

            @Override
            public void onObdeLixGameFailure() {
                // A network failure skips checkVersion and is passed on only when a callback was
                // given.
                if (callback != null)
                    callback.onObdeLixGameFailure();
            }

            @Override
            public void onObdeLixGameCancel() {
                callback.onObdeLixGameCancel();
            }

        });
	}
	/**
     * 判断jar包是否要下载更新
     *
     * @param sdkVersion
     * @param jarVersion
     */
	public static void checkJar(final Context context, String sdkVersion,
			String jarVersion) {
		// Sends the current sdk and jar versions; a result of 1 means the server offers a jar at
		// "url".
		HashMap<String, Object> map = getPublicData(context);
		map.put("sdkVersion", sdkVersion);
		map.put("jarVersion", jarVersion);
		String data = GALBEVIAData.getData(map);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.JARURL, data,
                new ObdeLixGameCallback() {
            @Override
            public void onObdeLixGameSucess(String msg) {
                try {
                    final JSONObject json = new JSONObject(msg);
                    int result = json.optInt("result");
                    if (1 == result) {
                        String url = json.optString("url");
                        // The jar file name is the text after the last slash of the url, for
                        // example "a/b/plugin.jar" gives "plugin.jar". A url with no slash is used
                        // whole, since lastIndexOf returns -1 and the index becomes 0.
                        final String jarName = url.substring(url
                                .lastIndexOf("/") + 1);
                        String path = getJarDir(context) + "/" + jarName;
                        // A file with that name already in the jar directory counts as downloaded,
                        // so only the preferences are updated and no download starts.
                        if (new File(path).exists()) {
                            LogUtil.showLog("jar已经存在，不用下载");
                            String sdkVersion = json
                                    .optString("sdkVersion");
                            String jarVersion = json
                                    .optString("jarVersion");
                            // The three keys are stored together so getString always sees a
                            // version pair and the jar name from the same response.
                            Util.putString(context, "sdkVersion",
                                    sdkVersion);
                            Util.putString(context, "jarVersion",
                                    jarVersion);
                            Util.putString(context, "jarName",
                                    jarName);
                        } else {
                            // On API M and above the download waits for WRITE_EXTERNAL_STORAGE to
                            // be granted through checkAndRequestPermission; if it is denied, no
                            // download runs for this check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkAndRequestPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                    @Override
                                    public void onCallback() {
                                        downloadJar(context,json);
                                    }
                                });
                            } else {
                                downloadJar(context,json);
                            }
                        }
                    } else {
                        // Any result other than 1 means no newer jar is offered and nothing is
                        // stored.
                        LogUtil.showLog("jar没有更新版本");
                    }
                } catch (JSONException e) {
                    LogUtil.showLog("json异常 检查jar包更新失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onObdeLixGameFailure() {
                LogUtil.showLog("网络异常 检查jar包更新失败");
            }

            @Override
            public void onObdeLixGameCancel() {

            }

        });
    }

    static void downloadJar(final Context context,final JSONObject json) {
        // The json is the checkJar response, so url, sdkVersion and jarVersion all come from the
        // same server reply.
        final String url = json.optString("url");
        LogUtil.showLog("插件储存地址：" + GALBEVIALibConfig.jarPath);
        // Downloads into getJarDir, the same directory checkJar tests for an existing file.
        DownloadUtil.get().download(url, getJarDir(context),
                new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        // Versions and jarName are saved only after success, so a failed download
                        // leaves the previous values in place and the next checkJar will try
                        // again.
                        LogUtil.showLog("插件下载成功");
                        // 将sdk和jar版本号保存到SharedPreferences
                        String sdkVersion = json
                                .optString("sdkVersion");
                        String jarVersion = json
                                .optString("jarVersion");
                        Util.putString(context, "sdkVersion",
                                sdkVersion);
                        Util.putString(context, "jarVersion",
                                jarVersion);
                        // The name is derived from the url the same way checkJar derives it, so
                        // the next existence check looks for the file under this same name.
                        Util.putString(
                                context,
                                "jarName",
                                url.substring(url
                                        .lastIndexOf("/") + 1));
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        // Only logged; no preference is changed.
                        LogUtil.showLog("插件下载失败");
                    }
                });
    }

	/**
     * 数据上报
     *
     * @param uid
     * @param serviceid
     * @param serviceName
     * @param roleId
     * @param roleName
     * @param level
     * @param partyName
     * @param vip
     * @param ext
     * @param action
     */
	public static void repUserInfo(Context context,String uid, String serviceid,
			String serviceName, String roleId, String roleName, int level,
			String partyName, String vip, String ext, int action, long roleCTime,
			long rolechangeTime) {
		// Sends role and server state with an action code. The uid is mapped through LogUtil as in
		// getPayInfo, so both requests identify the user the same way.
		HashMap<String, Object> map = getPublicData(context);
		map.put("userid", LogUtil.getObdeLixGameUidOfPay(uid));
		map.put("serverid", serviceid);
		map.put("servername", serviceName);
		map.put("roleid", roleId);
		map.put("rolename", roleName);
		map.put("level", level);
		map.put("partyname", partyName);
		map.put("vip", vip);
		map.put("action", action);
		map.put("ext", ext);
		String data = GALBEVIAData.getData(map);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.REPINFO_URL, data,
                new ObdeLixGameCallback() {
            @Override
            public void onObdeLixGameSucess(String msg) {
                // The response body is not read; any completed request is logged as a success.
                LogUtil.showLog("数据上报成功");
            }

            @Override
            public void onObdeLixGameFailure() {
                LogUtil.showLog("数据上报失败");
            }

            @Override
            public void onObdeLixGameCancel() {

            }

        });
	}

	/**
     * 初始化调用接口
     *
     * @param context
     */
	public static void init(final Context context) {
		// The storage permission is requested without waiting for the answer, so the init request
		// below is posted right away whatever the user chooses.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (((Activity) context).checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_DENIED) {
				((Activity)context).requestPermissions(
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			}
		}
		HashMap<String, Object> map = getPublicData(context);
		// data is final because the announcement request below reuses the same payload.
		final String data = GALBEVIAData.getData(map);
		LogUtil.showLog("初始化访问开始 data=" + data);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.INIT_URL, data,
                new ObdeLixGameCallback() {
            @Override
            public void onObdeLixGameSucess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    LogUtil.showLog("初始化结果：" + msg);
                    int result = json.optInt("result");
                    // Result 2 manages a locally saved notice: code 1 writes "msg" into the notice
                    // file on external storage, and code 2 deletes that file.
                    if (2 == result) {
						/*
						 * 根据code保存或删除本地的公告信息
						 */
						int code = json.optInt("code");
						String codeMsg = json.optString("msg");
						if (1 == code) {//保存公告
							try{
								// The same file name and "info/info" folder are used by the save,
								// delete and read blocks; changing one requires changing all
								// three.
								String fileName = ".info"+".info";
								if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
									String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
											+ File.separator
											+ "info/info";
									File updateFile = new File(savePath);
									if (!updateFile.exists()) {
										// Creates missing parent folders before the file is
										// opened, since opening a file in a missing folder fails.
										updateFile.mkdirs();
									}
									String path = updateFile + "/" + fileName;
									FileOutputStream fos = new FileOutputStream(path);
									// Overwrites any earlier notice; the text is written with the
									// platform's default charset, which the read block below also
									// uses.
									fos.write(codeMsg.getBytes());
									fos.close();
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}else if (2 == code) {//删除公告
							// Deletes only if the file exists; a missing file or unmounted storage
							// does nothing.
							try{
								String fileName = ".info"+".info";
								if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
									String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
											+ File.separator
											+ "info/info"+"/" + fileName;
									File file = new File(savePath);
									if (file.exists()) {
										file.delete();
										LogUtil.showLog("info文件已删除");
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}else if (result == 0) {
						// Result 0 shows the server "msg" in a dialog, passing false and a null
						// url to setConfig, unlike the version update dialog.
						String codeMsg1 = json.optString("msg");
						InitDialog.Builder builder2 = new InitDialog.Builder(context);
						builder2.setConfig(false,"提示",codeMsg1,null);
						builder2.create().show();
					} else if (1 == result) {//请求并显示公告

						// Result 1 makes a second request to the announcement endpoint with the
						// same payload; only its own result 1 shows a dialog.
						GALBEVIANet net2 = new GALBEVIANet();
						net2.postRequest(context, UrlManager.ANNOUNCEMENTURL, data,
								new ObdeLixGameCallback() {
									@Override
									public void onObdeLixGameSucess(String msg) {
										try {
											JSONObject json = new JSONObject(msg);
											int result = json.optInt("result");
											if (result == 0) {

											} else if (1 == result) {
												Map<String,String> map = new HashMap<String, String>();
												map.put("type",json.optString("type"));
												map.put("title",json.optString("title"));
												map.put("content",json.optString("content"));
												map.put("url",json.optString("url"));
												// The close listener does nothing.
												AnnouncementDialog announcementDialog = new AnnouncementDialog((Activity) context, new AnnouncementDialog.IAnnouncementDialogOnClickLisener() {
													@Override
													public void onClose() {

													}
												});
												// The dialog is shown before its content is set.
												announcementDialog.show();
												announcementDialog.setAnnouncementContent(map);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onObdeLixGameFailure() {

									}

									@Override
									public void onObdeLixGameCancel() {

									}
								});
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				/**************************************************读取本地文件*********************************************************************************/
				String fileName = ".info"+".info";
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator
							+ "info/info"+"/" + fileName;
					File file = new File(savePath);
					if (file.exists()) {
						String msg2 = "";
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(savePath);
							// Reads in 1024-byte chunks into a growing buffer, so notices of any
							// length are read whole.
							byte[] buff = new byte[1024];
							int len = 0;
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							while ((len=fis.read(buff))!=-1) {
								bos.write(buff,0,len);
							}
							msg2 = bos.toString();
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// The dialog is built in finally, so it appears even when reading
							// fails, showing the empty string in that case.
							InitDialog.Builder builder;
							builder = new InitDialog.Builder(
									context);
							builder.setConfig(false,"提示",msg2,null);
							builder.create().show();
						}
					}
				}

            }

            @Override
            public void onObdeLixGameFailure() {

            }

            @Override
            public void onObdeLixGameCancel() {

            }

        });

	}
	/**
     * 查询订单
     *
     * @param orderId
     * @param callBack
     */
	public static void inquireOrderId(Context context,String orderId,
                                      ObdeLixGameCallback callBack) {
		// Posts only the public fields plus the order id, and hands the caller's callback the raw
		// response.
		HashMap<String, Object> map = getPublicData(context);
		map.put("orderid", orderId);
		LogUtil.showLog("inquireOrderId map = " + map.toString());
		String data = GALBEVIAData.getData(map);
        GALBEVIANet net = new GALBEVIANet();
		net.postRequest(context, UrlManager.INQUIREURL, data, callBack);
	}

	// 提示
	public static void toast(Context context, String content) {
		// Always uses the short duration.
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
