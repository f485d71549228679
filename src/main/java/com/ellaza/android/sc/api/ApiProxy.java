package com.ellaza.android.sc.api;

import android.content.Context;

import com.ellaza.android.sdkota.api.ApiCore;
import com.ellaza.android.sdkota.api.AppKeyStore;
import com.ellaza.android.sdkota.api.DebugLog;
import com.ellaza.android.sdkota.api.SdkHeartbeat;

/**
 * SDK 代理类
 * 
 */
public class ApiProxy {

	/**
	 * 上下文
	 */
    private Context context;
    
    /**
	 * 核心逻辑类
	 */
    private ApiCore core;
    
	/**
	 * 是否已启动
	 */
	private boolean started = false;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public ApiProxy(Context context) {
		this.context = context;
		
		core = new ApiCore(context);

	}
	
	/**
	 * 启动，只执行一次
	 */
	public final void start() {
		DebugLog.isDebug();
		if (started) {
			return;
		}
		started = true;

		DebugLog.isDebug();
		core.start();
		DebugLog.isDebug();
	}
	
	/**
	 * 取消数据发送
	 */
	public final void cancelProxy() {
		if(null!=core) {
			core.cancelProxy();
		}
	}
	
	/**
	 * 设置用户ID
	 * 
	 * @param userID
	 *           用户ID
	 */
	public final void setUserId(String userID) {
		if(null!=core) {
			core.setUserId(userID);
		}
	}
	
	/**
	 * 设置版本号
	 * 
	 * @param version
	 *            版本号
	 */
	public final void setAppVersionName(String version) {
		// The version goes to SdkHeartbeat's static key, not to core, so it applies across the
		// process.
		SdkHeartbeat.setKey(version);
	}
	
	/**
	 * 设置URL地址
	 * 
	 * @param url
	 *            URL地址
	 */
	public final void addUrl(String url) {
		if(null!=core) {
			core.addUrl(url);
		}
	}
	
	/**
	 * 设置用户ID并保存
	 * 
	 * @param userID
	 *            用户ID
	 */
	public final void setUserIdAndNotify(String userID) {
		if (null != core) {
			DebugLog.isDebug();
			core.notifyUserId(userID);
		}
		// Stored through AppKeyStore whether or not core exists, so the user ID also serves as the
		// app key.
		AppKeyStore.setAppKey(context, userID);
	}
	
	/**
	 * 设置流量监听器
	 * 
	 * @param listener
	 *            流量监听器
	 */
	public final void setTransferListener(OnTransferListener listener) {
		core.setTransferListener(listener);
	}
	
	public final void setProxy(String host, int port) {
		if(null!=core) {
			core.setProxy(host, port);
		}
	}
	
	/**
	 * 发送数据（url）
	 */
	public final void transferData(int id, String url,byte[] data, boolean isMobileNetwork) {
		core.transferData(id, url, data, isMobileNetwork);
	}
}
