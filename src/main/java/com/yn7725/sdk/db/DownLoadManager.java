/*
 * Coordinates APK downloads by keeping one stored row per URL through DownloadDBHelper and an
 * in-memory map of URLs whose task has been started. addTask compares the stored row and the file
 * on disk with the caller's info, then either reports an already finished download, rewrites the
 * row for a fresh download, or leaves the row to resume. It then hands off to start, which
 * launches one DownLoadTask thread per URL not yet in the map. The single instance must first be
 * built with getInstance(helper), because the no-argument getInstance returns null until then.
 * stop only flags a task's ApkFileInfo, and map entries go away through clearCurMapInfo.
 */
package com.yn7725.sdk.db;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.yn7725.sdk.bean.ApkFileInfo;
import com.yn7725.sdk.listener.OnDownloadProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 此类主要用来处理下载任务的集中调度
 */
public class DownLoadManager {

	private static String SDCardPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator;
	/**
	 * Download folder on external storage; addTask, restart and DownLoadTask all build file paths
	 * as FILE_PATH plus the file name.
	 */
	public static String FILE_PATH = SDCardPath + "YnGameSdk" + File.separator
			+ "app" + File.separator;

	/**
	 * Keyed by URL, and an entry means a task was started and not yet cleared, which start uses to
	 * reject duplicates. The values are the ApkFileInfo objects the running threads update.
	 */
	private Map<String, ApkFileInfo> curFileMap = new HashMap<String, ApkFileInfo>();

	private DownloadDBHelper dbHelper;

	private static DownLoadManager downLoadManager;

	// 单例模式
	private DownLoadManager(DownloadDBHelper helper) {
		dbHelper = helper;
		// Opened once and passed to every helper call made by this manager.
		db = dbHelper.getReadableDatabase();
	}

	public static synchronized DownLoadManager getInstance() {
		return downLoadManager;
	}

	/**
	 * Only the first helper is used; later calls return the instance already built.
	 */
	public static synchronized DownLoadManager getInstance(DownloadDBHelper helper) {
		if (downLoadManager == null) {
			synchronized (DownLoadManager.class) {
				downLoadManager = new DownLoadManager(helper);
			}
		}
		return downLoadManager;
	}

	private SQLiteDatabase db;

	public static void startDownloadService(Activity activity) {
		Intent intent = new Intent("com.ixtemex.gamesdk.downloadservice.action");
		intent.setPackage(activity.getPackageName());
		activity.startService(intent);
	}

	public static void stopDownloadService(Activity activity) {
		Intent intent = new Intent("com.ixtemex.gamesdk.downloadservice.action");
		intent.setPackage(activity.getPackageName());
		activity.stopService(intent);
	}

	// 开始下载单个保存到数据库
	public void startDownload(ApkFileInfo apkFileInfo,
			OnDownloadProgressListener downloadProgressListener) {
		// Goes through the singleton rather than this instance, and does nothing before the
		// singleton exists.
		if (downLoadManager != null){
			downLoadManager.addTask(apkFileInfo,
					downloadProgressListener);
		}
	}

	/**
	 * 启动下载任务
	 */
	public void start(String fileUrl, OnDownloadProgressListener listener) {
		// queryData returns an empty ApkFileInfo when no row matches, so addTask writes the row
		// first; the row's finished value becomes the task's resume offset.
		ApkFileInfo fileInfo = dbHelper.queryData(db, fileUrl);

		if (!curFileMap.containsKey(fileUrl)) {
			curFileMap.put(fileUrl, fileInfo);
			new DownLoadTask(fileInfo, dbHelper, listener).start();
		} else {
			// A task for this URL is already in the map, so no second thread starts. The listener
			// gets the freshly read row, not the object the running thread updates.
			if (listener != null)
				listener.onRepeatDownload(fileInfo);
		}
	}

	// 添加任务
	public void addTask(ApkFileInfo fileInfo,
			OnDownloadProgressListener listener) {
		// New URL: the caller's info becomes the stored row the task downloads from.
		if (!dbHelper.isExist(db, fileInfo)) {
			dbHelper.insertOrUpdate(db, fileInfo);
		} else {
			ApkFileInfo dbFileInfo = dbHelper.queryData(db, fileInfo.getUrl());
			// Row exists but the file is gone, so the row is overwritten with the caller's info
			// and any old map entry dropped, letting start launch a new task.
			if (!new File(FILE_PATH + fileInfo.getFileName()).exists()) {
				dbHelper.insertOrUpdate(db, fileInfo);
				clearCurMapInfo(fileInfo.getUrl());
			}

			// Counts as complete only if the file exists and the stored finished equals a non-zero
			// stored length. For example, length 5000 with finished 5000 is complete, while
			// finished 4096 falls through and resumes.
			if (new File(FILE_PATH + fileInfo.getFileName()).exists()
					&& dbFileInfo.getFinished() > 0
					&& dbFileInfo.getFinished() == dbFileInfo.getLength()) {
				// Same version reports the finished download without starting anything. A
				// different version deletes the file, rewrites the row and clears the map entry so
				// the new version downloads.
				if (fileInfo.getVersionCode().equals(
						dbFileInfo.getVersionCode())) {
					if (listener != null)
						listener.onDownloadFinish(fileInfo);
					return;
				} else {
					new File(FILE_PATH + fileInfo.getFileName()).delete();
					dbHelper.insertOrUpdate(db, fileInfo);
					clearCurMapInfo(fileInfo.getUrl());
				}

			}
		}
		// Reached for new, missing-file, outdated and partial downloads alike.
		downLoadManager.start(fileInfo.getUrl(), listener);
	}

	void clearCurMapInfo(String fileUrl) {
		// HashMap keys are unique, so at most one entry is removed.
		if (curFileMap != null && curFileMap.containsKey(fileUrl)) {
			Iterator<Entry<String, ApkFileInfo>> iterator = curFileMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, ApkFileInfo> entry = iterator.next();
				if (entry.getKey().equals(fileUrl)) {
					iterator.remove();
				}
			}
		}
	}

	public boolean getCurrentState(String fileUrl) {
		// fileUrl must be in the map; get returns null otherwise and the call throws.
		return curFileMap.get(fileUrl).isDownLoading();
	}

	// 重新下载
	public void restart(String fileUrl, OnDownloadProgressListener listener) {
		// 停止任务
		stop(fileUrl);
		// 删除正在下载的文件
		try {
			// Needs the map entry for the file name, so the entry is cleared only after the file
			// is deleted.
			File tempFile = new File(FILE_PATH, curFileMap.get(fileUrl)
					.getFileName());
			if (tempFile.exists()) {
				tempFile.delete();
			}
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Zeroing finished and length makes the next task request from byte 0, and clearing the
		// map entry lets start accept the URL again.
		dbHelper.resetData(db, fileUrl);
		clearCurMapInfo(fileUrl);
		start(fileUrl, listener);
	}

	/**
	 * 停止任务
	 */
	public void stop(String fileUrl) {
		// Sets the flag only; the download thread checks it after each buffer and returns. fileUrl
		// must already be in the map.
		ApkFileInfo tempFileInfo = curFileMap.get(fileUrl);
		tempFileInfo.setStop(true);
	}

	/** 停止所有任务，并将下载信息记录在数据库 */
	public void stopAllDownloadTask() {
		synchronized (curFileMap) {
			for (Entry<String, ApkFileInfo> entry : curFileMap.entrySet()) {
				ApkFileInfo tempFileInfo = entry.getValue();
				// Each task is flagged and saved with downLoading false, so its row keeps the
				// finished count reached so far for a later resume.
				tempFileInfo.setStop(true);
				if (tempFileInfo.isStop()) {
					tempFileInfo.setDownLoading(false);
					dbHelper.insertOrUpdate(db, tempFileInfo);
				}
			}
		}
	}
}
