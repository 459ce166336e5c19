/*
 * Runs on a Timer thread and switches to the activity's UI thread to pass the stored role info to
 * the SDK's submitData.
 */
package com.yn7725.sdk;

import android.app.Activity;
import android.content.Context;

import com.yn7725.sdk.bean.RoleInfo;

import java.util.TimerTask;

/**
 * 在UI线程提交角色信息的timertask
 */
class SubmitDataTask extends TimerTask {
	private final YN7725 sdk;
	private final Context context;
	private final RoleInfo info;

	SubmitDataTask(YN7725 sdk, Context context, RoleInfo info) {
		this.sdk = sdk;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				sdk.submitData(context, info);
			}
		});
	}
}
