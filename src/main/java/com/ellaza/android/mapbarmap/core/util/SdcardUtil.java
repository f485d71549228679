package com.ellaza.android.mapbarmap.core.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;

/**
 * <br>类名：SdcardUtil<br>
 * <br>简述：内置卡（主外部存储）与外置卡（第二个存储卷）的路径和剩余空间。
 * 各产品路径由 NaviApplication 从字符串资源写入。<br>
 */
public class SdcardUtil {
	/** 产品目录，例 "/NaviDog/" */
	public static String productPath;
	public static String productToyotaPath;
	public static String offlineDataPath;
	public static String productpathNoSlash;
	public static String offlineDataNoSlash;
	public static String poiImagePath;
	public static String mVirtualHeader;
	public static String oldProductPath;

	private static String sdcardPath;
	private static String sdcard2Path;
	private static boolean inited;

	/**
	 * 探测两张卡的根路径。外置卡取应用在第二个存储卷上的专属目录。
	 */
	public static synchronized void initInstance(Context context) {
		sdcardPath = null;
		sdcard2Path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null && dirs.length > 1 && dirs[1] != null) {
			sdcard2Path = dirs[1].getAbsolutePath();
		}
		inited = true;
	}

	private static void ensureInited() {
		if (!inited) {
			initInstance(GlobalUtil.getContext());
		}
	}

	public static String getSdcardPath() {
		ensureInited();
		return sdcardPath;
	}

	public static String getSdcard2Path() {
		ensureInited();
		return sdcard2Path;
	}

	public static boolean isExsitsSdcard() {
		String path = getSdcardPath();
		return path != null && new File(path).isDirectory();
	}

	public static boolean isExsitsSdcard2() {
		String path = getSdcard2Path();
		return path != null && new File(path).isDirectory();
	}

	public static long getSdcardAvailSize() {
		return isExsitsSdcard() ? availSize(sdcardPath) : 0;
	}

	public static long getSdcard2AvailSize() {
		return isExsitsSdcard2() ? availSize(sdcard2Path) : 0;
	}

	/**
	 * @return <br>可用字节数<br>
	 */
	static long availSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes();
	}
}
