package com.ellaza.android.statistics;

import android.content.Context;
import android.text.TextUtils;

/**
 * 统计服务的所有可配置选项
 */
public final class StatConfig {
	/**
	 * 是否开启上传, true=开启，false=不开启
	 */	
	public static boolean uploadEnabled = true;
	/**
	 *	是否开启调试信息打印, true=开启，false=不开启
	 */
	public static boolean debugEnabled = true;
	/**
	 *	测试模式
	 */
	public static boolean testMode;
	/**
	 *	上传的时间间隔, 单位为ms
	 */
	public static long uploadIntervalMillis = 30 * 1000;
	/**
	 *	版本信息
	 */
	public static final String[] versions = new String[]{"1.5.3", "1.5.3+000"};

	/** appId */
	public static String appId;
	/** channelId */
	public static String channelId;
	
	/** 位置信息，目前未使用 */
	private static double[] location;
	
	/** 
	 * 获取位置信息，目前未实现
	 * @return 始终为null
	 */
	public static double[] getLocation(){
		// Always returns null, so callers must handle having no location.
		return null;
	}
	
	/**
	 * 获取设备编号
	 * @param context 上下文
	 * @return 设备编号
	 */
	public static String getDeviceId(Context context) {
		// Not cached; every call goes to DeviceInfo.
		return DeviceInfo.getDeviceId(context);
	}
	
	/** 设备编号 */
	private static String cachedDeviceId;
	/**
	 * 获取缓存的设备编号
	 * 
	 * @param context 上下文
	 * @return 设备编号
	 */
	public static String getCachedDeviceId(Context context) {
		// Refilled whenever the cache is empty, so an empty id from DeviceCache means a lookup on
		// every call.
		if (TextUtils.isEmpty(cachedDeviceId)) {
			DeviceCache.init(context);
			cachedDeviceId = DeviceCache.getDeviceId();
		}
		return cachedDeviceId;
	}

	/** 缓存的类型值 */
	private static int cachedType;
	
	/**
	 * 获取缓存的类型值
	 * 
	 * @param context 上下文
	 * @return 类型值
	 */
	public static int getCachedType(Context context) {
		// 0 means not loaded, so a stored type of 0 is read again on every call.
		if (cachedType == 0) {
			DeviceCache.init(context);
			cachedType = DeviceCache.getType();
		}
		return cachedType;
	}
	
	/**
	 * 设置缓存的类型值
	 * 
	 * @param context 上下文
	 * @param type 类型值
	 */
	static void setCachedType(Context context, int type) {
		// Memory is updated before persisting, so getCachedType returns the new value without
		// reloading, unless it is 0.
		cachedType = type;
		DeviceCache.init(context);
		DeviceCache.setType(cachedType);
	}
}
