package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

	static {
		// 外部存储下载目录，结果未被使用
		new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/systemDl");
	}

	private static String[] INVALID_CHARS = new String[] { "/", "\\", "*",
			"?", "<", ">", "\"", "|" };;


	/**
	 * Both methods return the same path under the internal files dir, ending in TEMP with no
	 * trailing separator.
	 */
	public static String getTempPath(Context context) {
		return context.getFilesDir().getAbsolutePath()
				+ File.separator + "TEMP";
	}

	public static String getTempDir(Context context) {
		return context.getFilesDir().getAbsolutePath()
				+ File.separator + "TEMP";
	}

	/**
	 * 去掉非法字符 去掉路径中的非法字符
	 * 
	 * @param path
	 * @return
	 */
	public static String stripInvalidChars(String path) {
		if (path != null) {
			// Removes every occurrence of each listed character; a null path is returned as null.
			for (int i = 0; i < INVALID_CHARS.length; i++) {
				String match = INVALID_CHARS[i];
				if (path.contains(match)) {
					path = path.replace(match, "");
				}
			}
		}
		return path;
	}

	public static void logInfo(String string) {

	}
}
