/*
 * A started service with no binding support; when destroyed, it asks DownLoadManager, if an
 * instance exists, to stop all running tasks.
 */
package com.yn7725.sdk.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务，销毁时保存下载进度
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownLoadManager manager = DownLoadManager.getInstance();
		if (manager != null) {
			manager.stopAllDownloadTask();
		}
	}
}
