package com.ellaza.android.sdkota.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Stores DownloadInfo rows in downloadinfo, one row per userID and taskID pair. Each method opens
 * the database and closes it before returning.
 */
public class DownloadInfoDao {
	private DownloadDbHelper dbHelper;
	private int retryCount = 0;

	private SQLiteDatabase database;

	public DownloadInfoDao(Context context) {
		dbHelper = new DownloadDbHelper(context);
	}

	/**
	 * 保存下载信息
	 * 
	 * @param ai
	 *            信息
	 */
	public final void saveDownloadInfo(DownloadInfo ai) {
		ContentValues values = new ContentValues();
		values.put("userID", ai.getUserID());
		values.put("taskID", ai.getTaskID());
		values.put("downLoadSize", ai.getDownLoadSize());
		values.put("fileName", ai.getFileName());
		values.put("filePath", ai.getFilePath());
		values.put("fileSize", ai.getFileSize());
		values.put("url", ai.getUrl());
		values.put("updateType", ai.getUpdateType());
		values.put("dexVersion", ai.getDexVersion());
		values.put("model", ai.getModel());

		Cursor cursor = null;
		try {
			database = dbHelper.getWritableDatabase();
			cursor = database.rawQuery("SELECT * from downloadinfo WHERE userID = ? AND taskID = ? ", new String[] {
					ai.getUserID(), ai.getTaskID() });
			// Upsert: updates when a row with the same userID and taskID exists, and inserts
			// otherwise.
			if (cursor.moveToNext()) {
				database.update("downloadinfo", values, "userID = ? AND taskID = ? ", new String[] { ai.getUserID(), ai.getTaskID() });
			} else {
				database.insert("downloadinfo", null, values);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			// Failures are retried recursively, up to five attempts in total; the count is reset
			// afterwards whether the save succeeded or not.
			retryCount++;
			if (retryCount < 5) {
				saveDownloadInfo(ai);
			} else {
				retryCount = 0;
			}
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		retryCount = 0;
	}

	/**
	 * 获取所有下载信息
	 * 
	 * @return 所有下载信息
	 */
	public final ArrayList<DownloadInfo> getAllDownloadInfos() {
		ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		// An empty table gives an empty list, never null; exceptions propagate to the caller.
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("SELECT * from downloadinfo", null);
		while (cursor.moveToNext()) {
			DownloadInfo info = cursorToInfo(cursor);
			infos.add(info);
		}
		cursor.close();
		database.close();
		return infos;
	}

	/**
	 * 根据设置的userName显示该userName的下载
	 * 
	 * @param userName
	 *            用户名
	 * @return 所有下载信息
	 */
	public final ArrayList<DownloadInfo> getDownloadInfosByUser(String userName) {
		ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		database = dbHelper.getWritableDatabase();
		try {
			Cursor cursor = database.rawQuery("SELECT * from downloadinfo WHERE userID = ?",
					new String[] { String.valueOf(userName) });
			while (cursor.moveToNext()) {
				DownloadInfo info = cursorToInfo(cursor);
				infos.add(info);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		database.close();
		return infos;
	}

	/**
	 * Columns are read by name; fileSize and downLoadSize are declared VARCHAR but read back with
	 * getLong.
	 */
	private static DownloadInfo cursorToInfo(Cursor cursor) {
		DownloadInfo info = new DownloadInfo();
		info.setDownLoadSize(cursor.getLong(cursor.getColumnIndex("downLoadSize")));
		info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
		info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
		info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
		info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
		info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
		info.setUpdateType(cursor.getInt(cursor.getColumnIndex("updateType")));
		info.setDexVersion(cursor.getInt(cursor.getColumnIndex("dexVersion")));
		info.setModel(cursor.getString(cursor.getColumnIndex("model")));
		return info;
	}

	/**
	 * 删除一个下载信息
	 * 
	 * @param userName
	 *            用户名
	 * @param taskID
	 *            任务ID
	 */
	public final void deleteDownloadInfo(String userName, String taskID) {
		database = dbHelper.getWritableDatabase();
		// Deletes only the row matching both keys; a missing row is not an error.
		database.delete("downloadinfo", "userID = ? AND taskID = ? ", new String[] { userName, taskID });
		database.close();
	}
}
