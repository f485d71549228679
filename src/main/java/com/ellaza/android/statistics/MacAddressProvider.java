/*
 * Returns the device MAC address. It first reads a cached value from the statistics preferences
 * and falls back to WifiInfo when that value is empty or fails a hex-pair pattern. When WifiInfo
 * also gives nothing usable, a background AsyncTask switches Wi-Fi on if it is off and polls for
 * the address. It switches Wi-Fi back off only if it turned it on, and stores a non-empty result
 * in preferences and MapbarStatistic.deviceInfo. The static fields carry the context and
 * WifiManager from getMacAddress into that task. clearState empties them after a fresh address is
 * saved or the task ends.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * 主要用于获取当前mac地址
 */
public final class MacAddressProvider {
	/** 当前mac */
	private static String macAddress;
	/** wifi管理器  */
	private static WifiManager wifiManager;
	/** 全局context */
	private static Context appContext;
	/** 用来获取mac的异步任务 */
	private static AsyncTask<Void, Void, Void> macTask = createMacTask();

	/** 创建获取mac的异步任务 */
	private static AsyncTask<Void, Void, Void> createMacTask() {
		// The task yields null; its whole effect is what fetchMacAddress writes to the static
		// fields and preferences.
		return new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				fetchMacAddress();
				return null;
			}
		};
	}

	/**
     * 将mac存储到SharedPrefs中
     * @param context 全局上下文
     */
    private static void saveMacToPrefs(Context context) {
		SharedPreferences prfs = StatisticsHelper.getPreferences(context);
		// commit writes synchronously under the "mac" key, the same key getMacAddress reads back.
		prfs.edit().putString("mac", macAddress).commit();
	}
    
    /** 清除缓存的状态 */
    private static void clearState() {
        wifiManager = null;
        appContext = null;
        macAddress = null;
    }
	/**
	 * 
	 * 获取mac地址
	 * 
	 * @param context 全局上下文
	 * @return mac
	 */
	public static String getMacAddress(Context context) {
		appContext = context;
		SharedPreferences prfs = StatisticsHelper.getPreferences(context);
		// An absent key gives "", which sends control into the refetch branch below.
		macAddress = prfs.getString("mac", "");
		// addr is what this call returns. A background fetch started below changes only
		// macAddress, so only later calls see its result.
		String addr = macAddress;
		// 为空或无效的mac地址时重新获取
		if(TextUtils.isEmpty(macAddress) || !macAddress.matches("([0-9a-fA-F]{2}(:?))*")) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if(info != null) {
				macAddress = info.getMacAddress();
			}
			addr = macAddress;
			// The pattern accepts repeated two-hex-digit groups, each with an optional colon, so
			// "a1:b2:c3" or "a1b2c3" pass while "a1:b" or "g1" fail. The empty string also
			// matches, hence the isEmpty check.
			if(!TextUtils.isEmpty(macAddress) && macAddress.matches("([0-9a-fA-F]{2}(:?))*")) {
				saveMacToPrefs(context);
				clearState();
			} else {
				// 无效的mac地址，在后台打开wifi再获取
				// A finished task cannot run again, so a new one is made; a running one is left to end.
				if (macTask.getStatus() == AsyncTask.Status.FINISHED) {
					macTask = createMacTask();
				}
				// execute on a RUNNING or FINISHED AsyncTask throws IllegalStateException, so only
				// a PENDING task is started, and calls made during a fetch start nothing new.
				if (macTask.getStatus() == AsyncTask.Status.PENDING) {
					macTask.execute();
				}
			}
		}
		if (StatLogger.isEnabled()) {
			// When the background fetch was started, the logged and returned value may be null or
			// fail the pattern.
			StatLogger.log("获取到mac="+addr);
		}
		return addr;
	}
	
	/**
	 * wifi开启-->获取mac地址-->wifi关闭?
	 * @return mac
	 */
	@SuppressWarnings("deprecation")
	private static String fetchMacAddress() {
		try {
			boolean result = turnOnWifi(wifiManager);
			// Up to 100 reads, with a 100 ms sleep before each read after the first, so at most
			// about 9.9 s of waiting. The loop stops at the first non-empty address.
			for(int i = 0; i < 100; i++) {
				if(i != 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				WifiInfo info = wifiManager.getConnectionInfo();
				macAddress = info.getMacAddress();
				// 已获取到mac地址
				if(!TextUtils.isEmpty(macAddress)) {
					break;
				}
			}
			
			// Wi-Fi is switched off only when turnOnWifi issued the enable request, so a Wi-Fi
			// that was already on or enabling stays as it was.
			if(result) {
				WifiManager wm = wifiManager;
				if (StatLogger.isEnabled()) {
					StatLogger.log("尝试关闭wifi");
				}
				try {
					wm.setWifiEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(macAddress)) {
				// 新获取的mac地址与原来的不一样
				if(TextUtils.isEmpty(MapbarStatistic.deviceInfo) || !MapbarStatistic.deviceInfo.equals(macAddress)) {
					MapbarStatistic.deviceInfo = macAddress;
					saveMacToPrefs(appContext);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
		    // Runs even after a failure, so the next getMacAddress call starts from empty fields.
		    clearState();
		}
		return macAddress;
	}

	/**
	 * 开启wifi
	 * @param wifiManager WifiManager
	 * @return 操作结果
	 */
	private static boolean turnOnWifi(WifiManager wifiManager){
		if (StatLogger.isEnabled()) {
			StatLogger.log("尝试打开wifi");
		}
		boolean result = false;
		// result turns true only when the enable request was issued without throwing. It does not
		// tell whether Wi-Fi actually came on.
		int state = wifiManager.getWifiState();
		// 既未开启也不在开启中
		if (state != 3 && state != 2) {
			try {
				wifiManager.setWifiEnabled(true);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
