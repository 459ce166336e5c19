/*
 * Declares the callbacks an APK download reports through: start, progress as total and current
 * counts, finish, and repeated download.
 */
package com.yn7725.sdk.listener;

import com.yn7725.sdk.bean.ApkFileInfo;

/**
 * 监听下载进度
 */
public interface OnDownloadProgressListener {
    void updateProgress(ApkFileInfo apkFileInfo, int total, int progress);

    void onDownloadStart(ApkFileInfo apkFileInfo);

    void onDownloadFinish(ApkFileInfo apkFileInfo);

    void onRepeatDownload(ApkFileInfo apkFileInfo);

}
