/*
 * A process-wide singleton that forwards the game's SDK calls to an ILoader: login, payment, role
 * events, version checks and activity lifecycle callbacks. application() finds the loader by class
 * name through reflection, calling its static getInstance. Every other method dereferences loader,
 * so application() must run first. initSDK prefers stored version strings, falls back to the
 * loader's own, passes them to Util.checkJar and only then initializes the loader.
 */
package com.galbevia.game;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.galbevia.game.bean.GALBEVIAPayInfo;
import com.galbevia.game.bean.GALBEVIARoleInfo;
import com.galbevia.game.lib.callback.GALBEVIAListener;
import com.galbevia.game.lib.util.Util;

import java.lang.reflect.Method;

public class GALBEVIA {
	/**
	 * Created eagerly when the class loads, and the constructor is private, so every caller shares
	 * this one object.
	 */
	private static GALBEVIA instance = new GALBEVIA();
	/**
	 * Null until application() assigns it, and never reset afterwards.
	 */
	private ILoader loader;

	private GALBEVIA() {
	}
	
	public void setYNGameListener( GALBEVIAListener listener ){
		loader.setYNGameListener(listener);
	}

	public static GALBEVIA getInstance() {
		return instance;
	}
	
	@Deprecated
	public void splash(Context mContext ,boolean canStart){
		loader.splash(mContext,canStart);
	}
	
	public void application(Application app){
		try {
			// GALBEVIAApplication injects any patch jar in attachBaseContext before onCreate calls
			// this, so the name is resolved after injection.
			Class<?> clazz = Class.forName("com.galbevia.game.jar.JarLoader");
			// 获取getInstance方法
			Method getInstance = clazz.getMethod("getInstance");
			//获取ILoader对象
			loader = (ILoader)getInstance.invoke(null);
		} catch (Exception e) {
			LogUtil.showLog(e.getMessage()+" "+e.getLocalizedMessage());
		}
		loader.application(app);
		LogUtil.showLog("SdkVERSION = "+loader.getSdkVersion()+";JarVERSION = "+ loader.getJarVersion());
	}

	public void login(Context mContext) {		
		loader.login(mContext);
	}

	@Deprecated
	public void changeAccount(Context mContext) {
		loader.changeAccount(mContext);
	}

	public void logout(Context mContext) {
		loader.logout(mContext);
	}

	public void pay(Context mContext, GALBEVIAPayInfo payInfo) {		
		loader.pay(mContext,payInfo);
	}

	public void exitGame(Context mContext) {
		loader.exitGame(mContext);
	}
	
	public void createRole(Context mContext,GALBEVIARoleInfo roleInfo){
		loader.createRole(mContext,roleInfo);
	}
	
	public void enterGame(Context mContext,GALBEVIARoleInfo roleInfo){
		loader.enterGame(mContext,roleInfo);
	}
	
	public void levelChange(Context mContext,GALBEVIARoleInfo roleInfo){
		loader.levelChange(mContext,roleInfo);
	}
	
	public void roleExit(Context mContext,GALBEVIARoleInfo roleInfo){
		loader.roleExit(mContext,roleInfo);
	}
	
	public void initSDK(Context mContext){		
		// A null value means nothing is stored, for example after GALBEVIAApplication clears these
		// keys when the patch file is gone.
		String sdkVersion = Util.getString(mContext, "sdkVersion");
		String jarVersion = Util.getString(mContext, "jarVersion");
		if( sdkVersion == null){
			sdkVersion = loader.getSdkVersion();
		}
		if( jarVersion == null){
			jarVersion = loader.getJarVersion();
		}
		Util.checkJar(mContext,sdkVersion,jarVersion);
		LogUtil.showLog(GALBEVIALibConfig.jarPath);
		// Runs after checkJar, so the loader starts only once the version check has been made.
		loader.initSDK(mContext);
	}	
	
/**
 * Each lifecycle method passes its arguments through unchanged, so the host activity must call
 * them at the matching moments.
 */
public void onStart(Context context){
		loader.onStart(context);
	}
public void onResume(Context context){
	loader.onResume(context);
}
public void onPause(Context context){
	loader.onPause(context);
}
public void onStop(Context context){
	loader.onStop(context);
}
public void onDestroy(Context context){
	loader.onDestroy(context);
}
public void onNewIntent(Intent intent,Context context){
	loader.onNewIntent(intent,context);
}
public void onRestart(Context context){
	loader.onRestart(context);
}
public void onWindowFocusChanged(boolean hasFocus){
	loader.onWindowFocusChanged(hasFocus);
}
public void onBackPressed(Context context){
	loader.onBackPressed(context);
}
public void onActivityResult(Context context,int requestCode, int resultCode, Intent data){
	loader.onActivityResult(context,requestCode, resultCode, data);
}
public void onConfigurationChanged(Context context,Configuration newConfig){
	loader.onConfigurationChanged(context,newConfig);
}
public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults){
	loader.onRequestPermissionsResult( requestCode,  permissions, grantResults);
}
}
