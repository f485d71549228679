package cn.com.mirarex.api;

import android.content.Context;

import java.io.File;

/**
 * Paths of the native library: "fs0:/" is the app's files folder, "fs1:/" its external files
 * folder (the cache folder when there is none). Other paths are already Java paths.
 */
public class FileClass {

	public static String libToJavaPath(String libPath) {
		if (libPath == null) {
			return null;
		}
		Context context = Const.getAppContext();
		if (libPath.startsWith("fs0:/")) {
			return context.getFilesDir().getPath() + "/" + libPath.substring(5);
		}
		if (libPath.startsWith("fs1:/")) {
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getCacheDir();
			}
			return dir.getPath() + "/" + libPath.substring(5);
		}
		return libPath;
	}
}
