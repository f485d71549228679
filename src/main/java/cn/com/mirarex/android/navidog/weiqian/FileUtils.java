package cn.com.mirarex.android.navidog.weiqian;

import java.io.File;

/**
 * Folders of the ad materials.
 */
public class FileUtils {

	/** True when the folder exists or could be made. */
	public static boolean makeSureDir(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}
}
