/*
 * Declares every call a channel implementation must accept: SDK setup and version queries, account
 * and payment actions, role reports with GALBEVIARoleInfo, and the host activity's lifecycle and
 * result events. Results go back to the game only through the GALBEVIAListener registered with
 * setYNGameListener.
 */
package com.galbevia.game;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;

/**
 * 渠道实现（jar包中的JarLoader），GALBEVIA通过它转发所有调用
 */
public interface ILoader {
	/**
	 * Holds the GALBEVIAListener whose methods carry init, login, logout, pay and exit outcomes
	 * back to the game.
	 */
	void setYNGameListener(GALBEVIAListener listener);

	void splash(Context context, boolean isFinished);

	void application(Application app);

	String getSdkVersion();

	String getJarVersion();

	void initSDK(Context context);

	void login(Context context);

	void changeAccount(Context context);

	void logout(Context context);

	void pay(Context context, GALBEVIAPayInfo payInfo);

	void exitGame(Context context);

	void createRole(Context context, GALBEVIARoleInfo roleInfo);

	void enterGame(Context context, GALBEVIARoleInfo roleInfo);

	void levelChange(Context context, GALBEVIARoleInfo roleInfo);

	void roleExit(Context context, GALBEVIARoleInfo roleInfo);

	void onStart(Context context);

	void onResume(Context context);

	void onPause(Context context);

	void onStop(Context context);

	void onDestroy(Context context);

	void onNewIntent(Intent intent, Context context);

	void onRestart(Context context);

	void onWindowFocusChanged(boolean hasFocus);

	void onBackPressed(Context context);

	void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Context context, Configuration newConfig);

	/**
	 * Unlike the other forwarded events, this one and onWindowFocusChanged carry no Context.
	 */
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
