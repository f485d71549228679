package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.DexUtil;

import dalvik.system.DexClassLoader;

public class DexLoader {
	public static final String DEX_PACKAGE_PREFIX = "com.ellaza.android.dex.";
	public static final String BASE_CONFIG_URL = "http://config.example/3in1/onlineConfig/dex";
	public static final String TEST_DEX_JAR = "test_dex.jar";
	public static final String TARGET_DEX_JAR = "target.jar";
	private static final DexLoader INSTANCE = new DexLoader();;
	private DexUtil dexUtil = new DexUtil();

	private String getClassName(String className) {
		return DEX_PACKAGE_PREFIX + className;
	}

	private Object loadClassInstance(String loadJarName, String className) {
		DexClassLoader dexClassLoader = dexUtil.getDexClassLoader(loadJarName);
		if (dexClassLoader == null) {
			if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
				Log.d(LogTag.DEX_LOG, " -->> " + loadJarName + " DexClassLoader为空");
				LogUtil.printConsole(" -->> " + loadJarName + " DexClassLoader为空");
			}
			return null;
		}
		try {
			Object lib = dexClassLoader.loadClass(className).newInstance();
			if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
				Log.d(LogTag.DEX_LOG, " -->> lib = " + lib);
				LogUtil.printConsole(" -->> lib = " + lib);
			}
			return lib;
		} catch (Exception e) {
			e.printStackTrace();
			if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
				Log.d(LogTag.DEX_LOG, " -->> 产生了异常；" + e.getMessage());
				LogUtil.printConsole(" -->> 产生了异常；" + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * The url of the dex file on the network.
	 */
	private String getUrl(String jarName) {
		return BASE_CONFIG_URL + jarName;
	}

	/**
	 * 获取DexLoader单例
	 */
	public static DexLoader getInstance() {
		return INSTANCE;
	}
	
	
	/**
	 * 通过网络初始化
	 */
	public void initFromNetwork(String jarName) {
		if (Log.isLoggable(LogTag.DEX_LOG, Log.VERBOSE)) {
			Log.d(LogTag.DEX_LOG, " -->> 通过网络初始化:" + jarName);
			LogUtil.printConsole(" -->> 通过网络初始化:" + jarName);
		}
		dexUtil.initDexForNet(getUrl(jarName), jarName);
	}
}
