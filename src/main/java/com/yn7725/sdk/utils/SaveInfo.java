/*
 * Persists login details in three places: the current account string in the yn7725_user
 * preferences, one password per account name in yn7725_accounts, and a text file on external
 * storage. Preference writes use commit, which writes synchronously on the calling thread.
 */
package com.yn7725.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.yn7725.sdk.view.FloatViewWebActivity;

import java.io.File;

/**
 * 保存登录账号信息
 */
public class SaveInfo {
	private static final String SP_NAME = "yn7725_user";
	private static final String SP_ACCOUNTS = "yn7725_accounts";
	private static final String KEY_INFO = "info";

	// 当前账号 "name,password"
	public static String getInfo(Context context) {
		// Returns null when nothing has been saved yet.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(KEY_INFO, null);
	}

	public static void saveInfo(Context context, String info) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_INFO, info);
		editor.commit();
	}

	// 每个账号的密码
	public static void saveData(Context context, String name, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_ACCOUNTS, Context.MODE_PRIVATE).edit();
		// Keyed by account name, so saving the same name again replaces its password.
		editor.putString(name, password);
		editor.commit();
	}

	// 写入SD卡 YnGameSdk/account.txt
	public static void saveAccount(String info) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "YnGameSdk");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Any exception, including one from the file write, is caught and only printed.
			FloatViewWebActivity.writeTxtFile(info, new File(dir, "account.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
