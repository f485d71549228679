/*
 * Singleton MessageHandler that routes numbered message codes to DataManager, ControlManager,
 * StoreManager, SessionProperties, ConfigLoader and StartupTasks. putData and getData go straight
 * to DataManager. The first non-null Context passed to getInstance is kept as the application
 * context and used to obtain DataManager, while several cases pass DataManager.appContext instead.
 * Codes not listed fall to the default and do nothing.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 此类用来接收消息，处理消息，存储一些消息数据
 */
public final class MessageDispatcher implements MessageHandler {
	private static Context appContext;
	/** 单例处理 */
	public static MessageDispatcher getInstance(Context context) {
		// Only the first non-null context is kept and later ones are ignored. Until one arrives,
		// appContext stays null for every handler call.
		if(appContext == null && context != null) {
			appContext = context.getApplicationContext();
		}
		return SingletonHolder.instance;
	}
	
	/**
	 * The holder class is initialised only when getInstance first reads it, and class
	 * initialisation creates exactly one instance.
	 */
	static final class SingletonHolder {
		private static final MessageDispatcher instance = new MessageDispatcher();
	}
	
	private MessageDispatcher() {
	}

	/**
	 * 按消息类型处理消息
	 * 
	 * @param msgObj 消息数据
	 * @param what 消息类型
	 */
	@Override
	public final void handleMessage(Object msgObj, int what) {
		DataManager dataManager = DataManager.getInstance(appContext);
		switch (what) {
			// Codes 4097 and 4098 run identical code: save a non-null message, then upload unless
			// its "__i" field is "-1".
			case 4097:
				// 保存数据，未标记为-1时触发上传
				try {
					if (msgObj != null) {
						dataManager.save(msgObj);
					}
					// A missing "__i" gives "", which is not "-1", so upload(false) runs. Any
					// throwable, such as a non-JSONObject message failing the cast, is swallowed
					// and the case ends.
					String i = ((JSONObject)msgObj).optString("__i");
					if (!"-1".equals(i)) {
						dataManager.upload(false);
					}
				} catch (Throwable t) {
				}
				break;
			case 4098:
				try {
					if (msgObj != null) {
						dataManager.save(msgObj);
					}
					String i = ((JSONObject)msgObj).optString("__i");
					if (!"-1".equals(i)) {
						dataManager.upload(false);
					}
				} catch (Throwable t) {
				}
				break;
			case 4099:
				ConfigLoader.load(DataManager.appContext);
				break;
			case 4100:
				StartupTasks.start(DataManager.appContext);
				break;
			case 4101:
				dataManager.saveError(msgObj);
				break;
			case 4102:
				dataManager.init();
				break;
			case 4103:
				ControlManager.getInstance().process(DataManager.appContext,
						msgObj);
				break;
			case 4104:
				ControlManager.getInstance();
				ControlManager.applyConfig(DataManager.appContext, msgObj);
				break;
			case 4105:
				dataManager.clearCache();
				break;
			case 4106:
				DataManager.recordLaunch(msgObj);
				break;
			case 8193:
				dataManager.handleInvoke(msgObj, 1, false);
				break;
			case 8194:
				StoreManager.getInstance(DataManager.appContext).store(msgObj);
				break;
			case 8195:
				SessionProperties.getInstance().setUid(msgObj);
				break;
			case 8196:
				SessionProperties.getInstance().clearUid();
				break;
			case 8197:
				SessionProperties.getInstance().clearData();
				break;
			case 8198:
				ControlManager.getInstance();
				// The session is reset only when ControlManager holds a non-empty config.
				if (!TextUtils.isEmpty(ControlManager.getConfig())) {
					DataManager.resetSession();
				}
				break;
			case 8199:
			// 8199 falls through to share 8200's setData call, while 8201 passes null instead.
			case 8200:
				SessionProperties.getInstance().setData(msgObj);
				break;
			case 8201:
				SessionProperties.getInstance().setData((Object) null);
				break;
			case 8202:
				DataManager.flushAll();
				break;
			default:
				break;
		}
	}

	/**
	 * 将数据加入待上传队列中
	 * 
	 * @param obj
	 *            待上传的数据
	 */
	@Override
	public final void putData(Object obj) {
		// Both data methods obtain DataManager with the context kept by getInstance, so they rely
		// on an earlier getInstance call having received one.
		DataManager dbm = DataManager.getInstance(appContext);
		dbm.queue(obj);
	}

	/**
	 * 获取某条数据
	 * 
	 * @param id
	 *            数据在数据库中主键
	 * @return 读取该条数据对应的JSONObject
	 */
	@Override
	public final JSONObject getData(long id) {
		DataManager dbm = DataManager.getInstance(appContext);
		return dbm.load(id);
	}
}
