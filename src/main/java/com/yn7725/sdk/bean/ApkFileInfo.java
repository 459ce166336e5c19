/*
 * Mutable holder for one apk download: source URL and file name, total length and finished amount,
 * stop and in-progress flags, and the package name, game id, hash and version code that identify
 * it. It has no logic beyond getters and setters.
 */
package com.yn7725.sdk.bean;

/**
 * 下载的apk信息
 */
public class ApkFileInfo {
	private String fileName;
	private String url;
	/**
	 * length and finished are int, so neither can exceed Integer.MAX_VALUE, about 2 GiB if counted
	 * in bytes.
	 */
	private int length;
	private int finished;
	private boolean stop; // 是否停止
	private boolean downLoading; // 是否下载中
	private String packageName;
	private String gameID;
	private String apkhash;
	/**
	 * Kept as a String, unlike the int version code that PackageInfo provides.
	 */
	private String versionCode;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public boolean isDownLoading() {
		return downLoading;
	}

	public void setDownLoading(boolean downLoading) {
		this.downLoading = downLoading;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getApkhash() {
		return apkhash;
	}

	public void setApkhash(String apkhash) {
		this.apkhash = apkhash;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
