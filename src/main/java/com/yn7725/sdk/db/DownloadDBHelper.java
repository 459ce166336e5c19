/*
 * Keeps download state per URL in a local SQLite table: file name, total and finished byte counts,
 * and app identifiers such as package name and version code. Rows are found and changed by URL.
 * insertOrUpdate writes a full row, while resetData zeroes only the byte counts so the next
 * download starts from byte 0. queryData turns a row back into an ApkFileInfo for the manager and
 * tasks.
 */
package com.yn7725.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yn7725.sdk.bean.ApkFileInfo;

/**
 * 下载中间件，数据存储
 */
public class DownloadDBHelper extends SQLiteOpenHelper {

	public static String TABLE = "download_info";
	
	public DownloadDBHelper(Context context) {
		super(context, "yngame_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint; insertOrUpdate keeps one row per URL by
		// querying before it inserts.
		db.execSQL("create table if not exists " + TABLE + "(" + "fileName"
				+ " varchar," + "url" + " varchar," + "length"
				+ " integer," + "finished" + " integer,"+"packageName"+" varchar,"+
				"gameid"+" varchar,"+"apkhash"+" varchar, "+"versionCode"+" varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Column names here must match those in onCreate and queryData.
	 */
	private ContentValues getContentValues(ApkFileInfo fileInfo) {
		ContentValues values = new ContentValues();
		values.put("fileName", fileInfo.getFileName());
		values.put("url", fileInfo.getUrl());
		values.put("length", fileInfo.getLength());
		values.put("finished", fileInfo.getFinished());
		values.put("packageName", fileInfo.getPackageName());
		values.put("gameid", fileInfo.getGameID());
		values.put("apkhash", fileInfo.getApkhash());
		values.put("versionCode", fileInfo.getVersionCode());
		return values;
	}

	// 插入数据
	public void insertData(SQLiteDatabase db, ApkFileInfo fileInfo) {
		// Inserts without checking for an existing row with the same URL, unlike insertOrUpdate.
		db.insert(TABLE, null, getContentValues(fileInfo));
	}

	public void insertOrUpdate(SQLiteDatabase db, ApkFileInfo apkFileInfo) {

		// With a null or closed database the write is skipped without any signal.
		if (db == null || !db.isOpen())
			return;
		String url = apkFileInfo.getUrl();
		Cursor cursor = db.query(TABLE, null, "url" + " = ?",
				new String[] { url }, null, null, null, null);
		// An existing row for the URL is overwritten in full, finished count included.
		if (cursor.moveToNext()) {
			db.update(TABLE, getContentValues(apkFileInfo), "url" + "=?",
					new String[] { url });
		} else {
			db.insert(TABLE, null, getContentValues(apkFileInfo));
		}
		cursor.close();
	}

	// 判断此数据是否存在数据库中
	public boolean isExist(SQLiteDatabase db, ApkFileInfo fileInfo) {
		Cursor cursor = db.query(TABLE, null, "url" + " = ?",
				new String[] { fileInfo.getUrl() }, null, null, null, null);
		boolean hasData = cursor.moveToNext();
		cursor.close();
		return hasData;
	}

	public ApkFileInfo queryData(SQLiteDatabase db, String fileUrl) {
		Cursor cursor = db.query(TABLE, null, "url" + " = ?",
				new String[] { fileUrl }, null, null, null, null);
		// With no match an empty object is returned rather than null, and with several matches the
		// last row's values remain.
		ApkFileInfo fileInfo = new ApkFileInfo();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				fileInfo.setFileName(cursor.getString(cursor
						.getColumnIndex("fileName")));
				fileInfo.setStop(false);
				fileInfo.setUrl(fileUrl);
				fileInfo.setLength(cursor.getInt(cursor
						.getColumnIndex("length")));
				fileInfo.setFinished(cursor.getInt(cursor
						.getColumnIndex("finished")));
				fileInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
				fileInfo.setGameID(cursor.getString(cursor.getColumnIndex("gameid")));
				fileInfo.setApkhash(cursor.getString(cursor.getColumnIndex("apkhash")));
				fileInfo.setVersionCode(cursor.getString(cursor.getColumnIndex("versionCode")));
			}
			cursor.close();
		}
		return fileInfo;
	}

	public void resetData(SQLiteDatabase db, String fileUrl) {
		ContentValues values = new ContentValues();
		values.put("finished", 0);
		values.put("length", 0);
		// For example, a row at finished 4096 of length 10000 becomes 0 of 0, and the other
		// columns are kept.
		db.update(TABLE, values, "url" + " = ?", new String[] { fileUrl });
	}
}
