package com.ellaza.mapdal;

import java.io.File;

/**
 * Facts about the engine and its data files.
 */
public class NaviCore {

	private static final String VERSION = "NaviCore 1.0";

	private NaviCore() {
	}

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * The metadata of a data file under the engine's root directory, or null when the file is
	 * not there.
	 */
	public static NaviDataMetadata getNaviDataMetadata(String key) {
		if (!NativeEnv.isInited() || NativeEnv.getRootDirectory() == null) {
			return null;
		}
		File file = new File(NativeEnv.getRootDirectory(), key);
		return file.isFile() ? new NaviDataMetadata() : null;
	}
}
