package cn.com.mirarex.android.navidog.weiqian;

import android.os.Environment;

/**
 * The app's folder on the external storage.
 */
public class SdcardExtendUtil {
	private static final String MAPBAR_FOLDER = "mapbar";

	public static boolean isExsitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdcardMapbarPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + MAPBAR_FOLDER;
	}
}
