/*
 * Static helpers: device id and app version lookup, with failures turned into null or 0; character
 * stripping; whole-file text read and write that swallow I/O errors; and a loose emptiness test.
 */
package com.ellaza.feature_webview_lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Application 工具类
 */
public class AppUtils {

	/**
	 * 获取设备id
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			// Any exception is printed and yields null; an empty or blank id yields "" through
			// stripNonAlphanumeric.
			deviceId = stripNonAlphanumeric(manager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * 获取apk的版本号
	 */
	public static int getVersionCode(Context context) {
		String packageName = context.getPackageName();// 获取包名
		PackageManager manager = context.getPackageManager(); // 创建软件包管理器
		int versionCode = 0;
		try {
			// 获取PackageInfo
			PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
			// Stays 0 when the package lookup fails, so 0 means failure.
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 返回0为获取失败
		return versionCode;
	}

	/**
	 * 去掉字符串中的非字母数字字符，空串或null返回""
	 */
	public static String stripNonAlphanumeric(String str) {
		if (str == null || str.trim().equals("")) {
			return "";
		}
		// Keeps only ASCII letters and digits, e.g. "35-12 ab" becomes "3512ab".
		String theString = str.replaceAll("[^a-zA-Z0-9]", "");
		return theString;
	}

	/**
	 * 写文件
	 * 
	 * @param data
	 * @param file
	 */
	public static void writeFile(String data, File file) {
		FileWriter writer = null;
		try {
			// Overwrites any existing content; write failures are ignored, so the caller cannot
			// tell whether the data was saved.
			writer = new FileWriter(file); // 创建写入的文件，覆盖原有内容
			writer.write(data);
			writer.flush();
		} catch (IOException e) {
			// 写入失败时忽略
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取文件内容.
	 * 
	 * @param file
	 *            要读取的文件
	 * @return String 返回文件内容
	 */
	public static String readFile(File file) {
		int readLength = 1024;
		char[] rBuffer = new char[readLength]; // 用来保存每次读取到的字符
		StringBuilder fileContent = new StringBuilder(); // 用来保存文件读取出的字符串
		FileReader fReader = null; // 文件读取对象
		try {
			// A missing path or a directory returns "", while an I/O failure returns null.
			if (!file.isFile())
				return "";
			fReader = new FileReader(file);
			// Reads in 1024-char chunks for as long as the reader reports ready.
			while (fReader.ready()) { // 判断是否准备读取此流
				int rLength = fReader.read(rBuffer); // 读取到的字符存放到缓冲区
				fileContent.append(rBuffer, 0, rLength); // 根据读取的字符长度，将缓冲区内容追加到fileContent
			}
			return fileContent.toString(); // 将读取的字符内容转换成字符串
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fReader != null) {
				try {
					fReader.close(); // 关闭文件流
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static boolean isEmpty(Object string) {
		// True for null, "", the literal text "null", or any object whose toString() is blank.
		return string == null || "".equals(string) || "null".equals(string)
				|| "".equals(string.toString().trim());
	}
}
