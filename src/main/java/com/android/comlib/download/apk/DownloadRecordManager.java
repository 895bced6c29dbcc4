/*
 * Stores download progress in a SQLite table, one row per URL, through DownloadDbHelper. The
 * helper is held both strongly and through a weak reference. Each method refreshes the helper,
 * opens the writable database and closes it before returning. queryRecord maps the first matching
 * row to a DownloadInfo by column position.
 */
package com.android.comlib.download.apk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.comlib.download.DownloadDbHelper;
import com.android.comlib.download.info.DownloadInfo;
import com.android.comlib.manager.LibApplication;

import java.lang.ref.WeakReference;

/**
 * 记录管理
 */
public class DownloadRecordManager {

	private static volatile DownloadRecordManager instance;
	private WeakReference<DownloadDbHelper> dbHelperRef;
	/** Keeps the helper behind dbHelperRef from being collected between getDbHelper and its use. */
	private DownloadDbHelper dbHelper;

	public synchronized static DownloadRecordManager getInstance() {
		if (instance == null) {
			instance = new DownloadRecordManager();
		}
		return instance;
	}

	private DownloadRecordManager() {
		// 初始化数据库
		dbHelperRef = getDbHelper();
	}

	/**
	 * Every database method calls this first to create the helper when needed.
	 */
	private synchronized WeakReference<DownloadDbHelper> getDbHelper() {
		if (dbHelperRef == null || dbHelperRef.get() == null) {
			dbHelper = new DownloadDbHelper(LibApplication.getInstance().getContext());
			dbHelperRef = new WeakReference<DownloadDbHelper>(dbHelper);
		}
		return dbHelperRef;
	}

	/**
	 * 根据url地址查询
	 */
	public DownloadInfo queryRecord(String url) {
		// Only queryRecord catches RuntimeException and returns null; the save and delete methods
		// let database errors propagate to the caller.
		getDbHelper();
		try {
			SQLiteDatabase database = dbHelperRef.get().getWritableDatabase();
			String sql = "SELECT * FROM lezhuan_download where url=?";
			// "" + url turns a null url into the string "null", the same value that saveRecord and
			// deleteRecord store and match.
			Cursor cursor = database.rawQuery(sql, new String[]{"" + url});
			if (cursor != null && cursor.moveToNext()) {
				DownloadInfo record = cursorToInfo(cursor);
				cursor.close();
				database.close();
				return record;
			}
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存记录：一个url一行，已有则替换
	 */
	public void saveRecord(String url, long currentLength, long totalLength, String fileName, int progress) {
		getDbHelper();
		SQLiteDatabase database = dbHelperRef.get().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", "" + url);
		values.put("current_length", currentLength);
		values.put("total_length", totalLength);
		values.put("file_name", fileName);
		values.put("update_time", System.currentTimeMillis());
		values.put("progress", progress);
		// replace inserts the row or, on a constraint conflict, replaces it. update_time becomes
		// now, which download later reads back as the timestamp for its expiry check.
		database.replace("lezhuan_download", null, values);
		database.close();
	}

	/**
	 * 删除
	 */
	public boolean deleteRecord(String url) {
		getDbHelper();
		SQLiteDatabase database = dbHelperRef.get().getWritableDatabase();
		int delete = database.delete("lezhuan_download", "url=?", new String[]{"" + url});
		database.close();
		// True only if at least one row was removed.
		return delete > 0;
	}

	/**
	 * 删除所有记录
	 */
	public boolean deleteAll() {
		getDbHelper();
		SQLiteDatabase database = dbHelperRef.get().getWritableDatabase();
		int delete = database.delete("lezhuan_download", null, null);
		database.close();
		return delete > 0;
	}

	/**
	 * 将cursor数据填充bean中
	 */
	private DownloadInfo cursorToInfo(Cursor cursor) {
		// Column 0 is read and discarded. Positions 1 to 6 must follow the table order url,
		// current_length, total_length, file_name, update_time, progress, or the fields get
		// swapped.
		cursor.getLong(0);
		String url = cursor.getString(1);
		long loadedLength = cursor.getLong(2);
		long totalLength = cursor.getLong(3);
		String fileName = cursor.getString(4);
		long timeStamp = cursor.getLong(5);
		int progress = cursor.getInt(6);

		DownloadInfo record = new DownloadInfo();
		record.setUrl(url);
		record.setLoadedLength(loadedLength);
		record.setTotalLength(totalLength);
		record.setFileName(fileName);
		record.setTimestamp(timeStamp);
		record.setProgress(progress);
		return record;
	}

}
