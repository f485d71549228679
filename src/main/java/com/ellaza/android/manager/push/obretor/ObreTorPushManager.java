/*
 * Wraps the obretor push SDK behind one lazily created instance. registerPush sends the app key,
 * channel, app version and the vendor ids and keys to PushSdkApi.register. startPush and stopPush
 * branch on the enabled flag: when the flag is true they resume or suspend the SDK; when it is
 * false, startPush registers and stopPush does nothing. registerReceivers attaches one SDK
 * Receiver under two intent filters, and unregisterReceivers removes it. isServiceRunning scans
 * the running-service list for an exact class name.
 */
package com.ellaza.android.manager.push.obretor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obretor.push.Receiver;
import com.obretor.pushsdk.PushSdkApi;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceInfoUtil3;

import java.util.List;

/**
 * 爱心推推送管理
 */
public class ObreTorPushManager {
	/** 配置项目的APP key */
	private int appKey = Integer.valueOf(TestHelper.getInstance().getTestValue(UriType.OBRETOR_APP_KEY, PushController.appId));

	/**
	 * The appKey field is parsed with Integer.valueOf when this instance is built, so a
	 * non-numeric configured value throws NumberFormatException from getInstance.
	 */
	private static ObreTorPushManager instance;
	/**
	 * Starts false and only setEnabled changes it, so callers must set it before startPush can
	 * resume instead of registering.
	 */
	private boolean enabled = false;
	
	/**
	 * Built on the first call; every later call returns that same object.
	 */
	public static ObreTorPushManager getInstance() {
		if (instance == null) {
			instance = new ObreTorPushManager();
		}
		return instance;
	}

	private Receiver receiver;

	/**
	 * 向手机注册推送 register push to your phone
	 * 
	 * @param context
	 */
	public void registerPush(Context context) {
	    
	    /**
	     * 调用sdk进行注册 here call sdk to register
	     */
		String channelCode = DeviceInfoUtil3.getUmengChannel();
		String appVersion = DeviceInfoUtil2.getVersionName(context);
		// 各个厂商平台申请的token code
		String xiaomiAppId = PushController.xiaomiAppIdKey;
		String xiaomiAppKey = PushController.xiaomiAppKeyKey;
		String meizuAppId = PushController.meizuAppIdKey;
		String meizuAppKey = PushController.meizuAppKeyKey;
		if(Log.isLoggable(LogTag.PUSH, Log.DEBUG))
			Log.i(LogTag.PUSH, " -->> , this = "+this+"" +  ",  爱心推:: appkey="+appKey+",   xiaomi id="+xiaomiAppId+",   xiaomi key="+xiaomiAppKey+
					",   meizu id="+meizuAppId+",   meizu key="+meizuAppKey);
		if(Log.isLoggable(LogTag.PUSH, Log.DEBUG))
			Log.i(LogTag.PUSH, " channel -->> " +channelCode);
		if(Log.isLoggable(LogTag.PUSH, Log.DEBUG))
			Log.i(LogTag.PUSH, " -->>version "+appVersion);
		if(Log.isLoggable(LogTag.PUSH, Log.DEBUG))
			Log.i(LogTag.PUSH, " -->> "+context);
		// The vendor ids and keys are PushController constants read at call time, so each call
		// re-registers with the current values.
		PushSdkApi.register(context, appKey, channelCode, appVersion,
				xiaomiAppId, xiaomiAppKey, meizuAppId, meizuAppKey);
	}
	
	/**
	 * push服务是否正在运行
	 * 
	 * @return
	 */
	public static boolean isPushServiceRunning() {
		return isServiceRunning("com.obretor.push.PushService");
	}

	/**
	 * 某个服务是否正在运行
	 * 
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(String className) {
		ActivityManager am = (ActivityManager) GlobalUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks the ActivityManager for every running service without a count
		// limit.
		List<ActivityManager.RunningServiceInfo> serviceList = am
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
			// The match is on the full class name, which must equal the argument exactly.
			if (className.equals(serviceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public boolean isEnabled() {
		return enabled ;
	}

	public void registerReceivers(Context context) {
		/**
		 * 初始化，添加需要监听的系统消息事件
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obretor.action.BROADCAST");
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_BOOT_COMPLETED);// 开机自启动
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.intent.action.REBOOT");
		filter.addAction("android.intent.action.ACTION_SHUTDOWN");
		filter.addCategory("android.intent.category.HOME");
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Package-removed broadcasts carry a package: data URI, and an IntentFilter without a data
		// scheme does not match intents that have data. That is why this action gets its own
		// filter with the "package" scheme.
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");

		// One receiver serves both filters, and keeping it in the field lets unregisterReceivers
		// remove it later.
		receiver = new Receiver();

		/**
		 * 注册消息监听 Receive
		 */
		context.registerReceiver(receiver, filter);
		context.registerReceiver(receiver, packageFilter);
		
	}

	/**
	 * 开启爱心推推送
	 */
	public void startPush(Context context) {
		// A true flag means the SDK is assumed already registered, so only resumePush is needed.
		// Otherwise the full registration runs.
		if(enabled) {
			PushSdkApi.resumePush(context);
		} else {
			// 初始化
			registerPush(context);
		}
	}
	
	/**
	 * 设置爱心推开关
	 * @param bool
	 */
	public void setEnabled(boolean bool) {
		enabled = bool;
	}
	
	/**
	 * 关闭爱心推
	 */
	public void stopPush(Context context) {
		// When the flag is false nothing is suspended, because the SDK is not treated as running.
		if(enabled) {			
			// 关闭ixintui推送
			PushSdkApi.suspendPush(context);
		}
	}

	/**
	 * 注销广播接收器
	 * 
	 * @param context
	 */
	public void unregisterReceivers(Context context) {
		// Skips unregistering when registerReceivers has never run and no receiver exists.
		if(receiver!=null)
		context.unregisterReceiver(receiver);
	}
	
}
