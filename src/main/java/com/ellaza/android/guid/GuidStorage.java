/*
 * Persists a signed GUID record in four places and reads it back from each. saveGuid signs the
 * record, then writes it to the system settings table for apps targeting below Android M, to an
 * XML cache in the inner and external SD guid directories, and to a private SharedPreferences
 * file. Each load method returns what one store holds without checking the signature;
 * GUIDController does that. A successful load also calls writeOriginFile, which stops writing once
 * it has written or found the origin file.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class GuidStorage {
	/**
	 * Built by getSalt on first use from saltChars and reused afterwards.
	 */
	private static String signSalt;
	// 签名盐值（占位）
	private static final short[] saltChars = { 82, 69, 80, 76, 65, 67, 69,
			95, 87, 73, 84, 72, 95, 89, 79, 85, 82, 95, 83, 73, 71, 78,
			95, 83, 65, 76, 84, 95, 95 };
	
	/**
	 * Set once the origin file has been written or found present; after that, writeOriginFile
	 * returns at once for the rest of the process.
	 */
	private static boolean fileWritten = false;

	/**
	 * 计算签名后，依次保存到系统设置、内置SD卡、外置SD卡和SharedPreference
	 */
	protected static void saveGuid(Context context, GuidInfo guid) {
		
		StringBuilder sb = new StringBuilder();
		// The signature covers guid, caller id (empty when null) and salt, in that order, which is
		// the same input GUIDController.isValid hashes; changing either side alone makes every
		// stored record fail the check.
		sb.append(guid.getGuid()).append(guid.getCallerId() == null ? ""
				: guid.getCallerId()).append(getSalt());
		String signStr = DigestUtil.digest(sb.toString());
		guid.setSign(signStr);
		// 第一步，将生成的GUID写入系统设置
		if (guid != null && !TextUtils.isEmpty(guid.getGuid())) {
			// The array holds guid, caller id and sign at indexes 0, 1 and 2, which are the
			// positions loadFromSettings reads back.
			JSONArray array = new JSONArray();
			array.put(guid.getGuid());
			array.put(guid.getCallerId() == null ? "" : guid.getCallerId());
			array.put(guid.getSign() != null ? guid.getSign() : "");
			// Only apps targeting below Android M write here, under a key that is the digest of a
			// fixed name; a failure is printed and skipped so the other stores are still written.
			if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
				try {
					Settings.System.putString( context.getContentResolver(),
							DigestUtil.digest("com_ellaza_android_guid"), array.toString() );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (GuidLog.isDebug()) {
				GuidLog.log("将guid写入系统设置DB中成功");
			}
		} else {
			if (GuidLog.isDebug()) {
				GuidLog.log("将guid写入系统设置DB中失败");
			}
		}


		boolean isRight = false;
		// 第二步，将保存到内置SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The inner copy is written only when external storage is mounted, and the external
			// copy only when an external guid directory was found.
			isRight = writeCacheXml(StoragePaths.getInnerGuidDir( context ), guid);
		}
		if (GuidLog.isDebug()) {
			GuidLog.log("将GUID写入内置SD卡" + (isRight ? "成功" : "失败"));
		}
		// 第三步，将数据保存到外置sd卡
		isRight = false;
		if (!TextUtils.isEmpty(StoragePaths.getExternalGuidDir(context))) {
			isRight = writeCacheXml(StoragePaths.getExternalGuidDir(context), guid);
		}
		if (GuidLog.isDebug()) {
			GuidLog.log("将GUID写入外置SD卡" + (!isRight ? "失败" : "成功"));
		}
		// 第四步，将保存到sharePreference
		SharedPreferences sp = context.getSharedPreferences(
				"mapbar_guid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("guid", guid.getGuid());
		editor.putString("sign", guid.getSign());
		// An empty caller id leaves any earlier callerId entry in place, because the key is
		// neither written nor removed.
		if (!TextUtils.isEmpty(guid.getCallerId())) {
			editor.putString("callerId", guid.getCallerId());
		}
		// commit writes synchronously, so the preferences are on disk before saveGuid returns.
		editor.commit();
		if (GuidLog.isDebug()) {
			GuidLog.log("将保存guid到SharedPreference中");
		}
	}

	/**
	 * 从外置SD卡中读取GUID
	 */
	protected static GuidInfo loadFromExternalSd(Context context) {
		GuidInfo guid = null;
		if (!TextUtils.isEmpty(StoragePaths.getExternalGuidDir(context))) {
			guid = readCacheXml(StoragePaths.getExternalGuidDir(context));
		}
		if (guid == null) {
			if (GuidLog.isDebug()) {
				GuidLog.log("从外置存储卡获取GUID失败");
			}
		} else {
			// Every successful load tries to record its source, but only the first call that
			// writes the origin file, or finds it present, takes effect in a process.
			writeOriginFile(context,
					"readfromouttersdcard_" + guid.getGuid(), false);
			if (GuidLog.isDebug()) {
				GuidLog.log("从外置存储卡获取GUID成功，GUID=" + guid.getGuid());
			}
		}
		return guid;
	}

	/**
	 * 从内置sd卡中读取GUID
	 */
	protected static GuidInfo loadFromInnerSd(Context context) {
		GuidInfo guid = null;
		if (!TextUtils.isEmpty(StoragePaths.getInnerGuidDir(context))) {
			guid = readCacheXml(StoragePaths.getInnerGuidDir(context));
		}
		if (guid == null) {
			if (GuidLog.isDebug()) {
				GuidLog.log("从内置存储卡获取GUID失败");
			}
		} else {
			writeOriginFile(context, "readfrominnersdcard_" + guid.getGuid(),
					false);
			if (GuidLog.isDebug()) {
				GuidLog.log("从内置存储卡获取GUID成功，GUID=" + guid.getGuid());
			}
		}
		return guid;
	}

	/**
	 * 从系统Setting表中获取GUID
	 */
	protected static GuidInfo loadFromSettings(Context context) {
		String guid = null;
		if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
			try {
				guid = Settings.System.getString( context.getContentResolver(),
						DigestUtil.digest("com_ellaza_android_guid") );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		GuidInfo guidInfo = null;
		// guidInfo is created before parsing, so a JSON error still returns a non-null record
		// holding whatever fields were set, and the signature check decides on it.
		if (!TextUtils.isEmpty(guid)) {
			try {
				guidInfo = new GuidInfo();
				JSONArray array = new JSONArray(guid);
				guidInfo.setGuid(array.getString(0));
				guidInfo.setCallerId(array.getString(1));
				guidInfo.setSign(array.getString(2));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (guidInfo == null) {
			if (GuidLog.isDebug()) {
				GuidLog.log("从系统setting获取guid失败");
			}
		} else {
			writeOriginFile(context,
					"readfromsetting_" + guidInfo.getGuid(), false);
			if (GuidLog.isDebug()) {
				GuidLog.log("从系统setting获取guid成功");
			}
		}
		return guidInfo;
	}

	/**
	 * 从使用Preference中获取GUID
	 */
	protected static GuidInfo loadFromPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"mapbar_guid", Context.MODE_PRIVATE);
		String guid = sp.getString("guid", null);
		String sign = sp.getString("sign", null);
		String callerId = sp.getString("callerId", null);
		GuidInfo guidInfo = null;
		if (!TextUtils.isEmpty(guid)) {
			guidInfo = new GuidInfo(guid, sign, callerId);
		}
		if (TextUtils.isEmpty(guid)) {
			if (GuidLog.isDebug()) {
				GuidLog.log("从SharedPreference获取GUID失败");
			}
		} else {
			writeOriginFile(context, "readfromsp_" + guid, false);
			if (GuidLog.isDebug()) {
				GuidLog.log("从SharedPreference获取GUID成功，GUID=" + guid);
			}
		}
		return guidInfo;
	}

	/**
	 * 写入本次使用情况
	 */
	protected static void writeOriginFile(Context context, String guid,
			boolean force) {
		// force is true for a newly generated GUID and overwrites an existing file; otherwise an
		// existing file is kept and only marks the work done. Once fileWritten is set, no later
		// call writes, forced or not.
		if (fileWritten)
			return;
		File file = new File(StoragePaths.getOriginDir( context ),"guid.origin");
		if (file.exists() && !force) {
			fileWritten = true;
			return;
		}

		// 创建目录
		File dir = new File(StoragePaths.getOriginDir( context ));
		if (!dir.exists()) {
			dir.mkdirs();
		}

		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			// PrintWriter truncates the file, so it holds a single line: the string from the last
			// write.
			PrintWriter writer = new PrintWriter(file, "UTF-8");
			writer.println(guid);
			writer.close();
			fileWritten = true;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 写GUID缓存
	 */
	private static boolean writeCacheXml(String cacheDir, GuidInfo guid) {
		if (guid == null)
			return false;

		FileOutputStream outputStream = null;

		try {

			File file = new File(cacheDir);
			// A plain file at the directory path is deleted so the directory can be created in its
			// place.
			if (file.isFile())
				file.delete();

			// 创建目录
			if (!file.exists())
				file.mkdirs();

			file = new File(cacheDir, "guid.cache");
			outputStream = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();

			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", Boolean.valueOf(true));

			serializer.startTag(null, "guidInfo");

			// guid
			serializer.startTag(null, "guid");
			serializer.text(guid.getGuid());
			serializer.endTag(null, "guid");

			// 校验码
			serializer.startTag(null, "sign");
			serializer.text(guid.getSign());
			serializer.endTag(null, "sign");

			// callerId
			if (!TextUtils.isEmpty(guid.getCallerId())) {
				serializer.startTag(null, "callerId");
				serializer.text(guid.getCallerId());
				serializer.endTag(null, "callerId");
			}

			serializer.endTag(null, "guidInfo");

			serializer.endDocument();

			outputStream.flush();

			// Returns true only after the whole document is written and flushed; any exception
			// gives false, and the stream is closed either way.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return false;
	}

	/**
	 * 读GUID缓存，解析出错时返回已读到的内容
	 */
	private static GuidInfo readCacheXml(String cacheDir) {

		GuidInfo guid = null;
		InputStream inputStream = null;

		try {
			XmlPullParser parser = Xml.newPullParser();

			File file = new File(cacheDir, "guid.cache");
			if (!file.exists())
				return null;

			inputStream = new FileInputStream(file);
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();

			// Child tags are read only after a guidInfo start tag has created the record; a second
			// guidInfo tag starts a fresh record and drops the fields read so far.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// 开始标签
				if (eventType == XmlPullParser.START_TAG) {
					if ("guidInfo".equals(parser.getName())) {
						guid = new GuidInfo();
					} else if (guid != null) {
						// 还没有遇到guidInfo标签时，其他开始标签均忽略

						// guid
						if ("guid".equals(parser.getName())) {
							guid.setGuid(parser.nextText());
						}

						// 校验码
						else if ("sign".equals(parser.getName())) {
							guid.setSign(parser.nextText());
						}

						// callerId
						else if ("callerId".equals(parser.getName())) {
							guid.setCallerId(parser.nextText());
						}

					}
				}

				// 下一个元素
				eventType = parser.next();
			}

			return guid;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return guid;
	}
	
	protected static String getSalt() {
		// Each short in saltChars is cast to a char, and the resulting string is cached after the
		// first call.
		if (TextUtils.isEmpty(signSalt)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0, len = saltChars.length; i < len; i++) {
				sb.append((char) saltChars[i]);
			}
			signSalt = sb.toString();
		}
		return signSalt;
	}
}
