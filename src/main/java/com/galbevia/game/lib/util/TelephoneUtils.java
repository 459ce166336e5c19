/*
 * Static readers of device, network and app facts. The readers that query system services or
 * package data fall back to fixed values instead of throwing: empty text for IMEI, IMSI, IP and
 * version name, none for the network type, and 0 for the version code. IMEI and IMSI are read only
 * when READ_PHONE_STATE is granted, and the game and channel ids come from Util.
 */
package com.galbevia.game.lib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class TelephoneUtils {

	// 设备id，至少6位
	public static String getDeviceId(Context context) {
		// Pads short or missing ids to six characters, which LogUtil.SimulationUid needs: null
		// becomes 000000, abc becomes abc000, and ids of six or more characters are returned
		// unchanged.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = "";
		}
		return id.length() >= 6 ? id : (id + "000000").substring(0, 6);
	}

	public static String getIMEI(Context context) {
		try {
			if (hasPhoneState(context)) {
				// A SecurityException or any other Exception from the telephony call is caught,
				// and the method returns empty text.
				String imei = getTelephonyManager(context).getImei();
				return imei == null ? "" : imei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getIMSI(Context context) {
		try {
			if (hasPhoneState(context)) {
				String imsi = getTelephonyManager(context).getSubscriberId();
				return imsi == null ? "" : imsi;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		// Returns empty text when no WifiManager is available; otherwise it returns whatever the
		// platform reports.
		return info == null ? "" : info.getMacAddress();
	}

	public static String getWifiSsidStr(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null ? "" : info.getSSID();
	}

	// 设备型号
	public static String getMachineName() {
		return Build.MODEL;
	}

	// 手机信息
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 网络类型
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns none when there is no service or no active network; otherwise it returns the
		// type name, such as WIFI or MOBILE.
		return info == null ? "none" : info.getTypeName();
	}

	public static String getPhoneIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface order. IPv6 addresses are
			// skipped, and empty text comes back if none is found or enumeration fails.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getGameId(Context context) {
		return Util.getGameId(context);
	}

	public static String getChannelId(Context context) {
		return Util.getChannel(context);
	}

	private static boolean hasPhoneState(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static WifiInfo getWifiInfo(Context context) {
		// Fetches WifiManager through the application context, so the service does not hold on to
		// an Activity.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}
}
