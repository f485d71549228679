/*
 * Receives the Baidu push SDK's callbacks and forwards the useful ones to PushController. A
 * successful bind records the push id, binds an alias, sets channel and version tags and then
 * calls initPushTag to apply the login, car-binding and city tags. Pushed messages and
 * notification clicks go straight to PushController. The tag-result and unbind callbacks only
 * write debug logs, and arrival notices are ignored.
 */
package com.ellaza.android.manager.push.baidu;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.ellaza.android.AppConstants;
import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.NaviDataController;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.util.DeviceInfoUtil2;
import com.ellaza.android.util.DeviceInfoUtil3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {
	public static final String CHANNEL_ID = "channelId";
	
	/**
	 * Applies one tag from each of two pairs of type ids. Each pair of replaceTags calls passes
	 * the same two ids in swapped order: the first pair is picked by login state, the second by
	 * the stored car-binding flag. The city tag is then added on its own.
	 */
	private void initPushTag(Context context) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->>initPushTag");
		}
		if (NaviDataController.InstanceHolder.INSTANCE.getLoginManager().isLogin()) {
			PushController.getInstance().replaceTags(context,
					AppConstants.typeId1002,
					AppConstants.typeId1001);
		} else {
			PushController.getInstance().replaceTags(context,
					AppConstants.typeId1001,
					AppConstants.typeId1002);
		}
		
		if (AppPreferences.isBandCar.get()) {
			PushController.getInstance().replaceTags(context, AppConstants.typeId1004, AppConstants.typeId1003);
		} else {
			PushController.getInstance().replaceTags(context, AppConstants.typeId1003, AppConstants.typeId1004);
		}
		
		// The concatenation with "" turns whatever the preference returns into a String before it
		// is passed to addTag.
		PushController.getInstance().addTag(context, AppPreferences.cityNameTag.get()+"");
	}
	
	/**
	 * 绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			String responseString = "onBind errorCode=" + errorCode + " appid="
					+ appid + " userId=" + userId + " channelId=" + channelId
					+ " requestId=" + requestId;
			Log.i(LogTag.PUSH, "onBind=" + responseString);
		}
		// Per the Javadoc, 0 means success. Any other code leaves tags and alias untouched, so a
		// failed bind only shows up in the debug log.
		if (errorCode == 0) {
			// 在绑定成功，注册succeed
			MapbarMobStat.addPushId("baidu", appid+"-"+userId+"-"+channelId);
			PushController.getInstance().bindAlias(context, userId, channelId);

			// The channel and version tags go through PushManager.setTags before initPushTag runs
			// its PushController tag calls.
			List<String> tags = new ArrayList<String>();
			String umengChannel = DeviceInfoUtil3.getUmengChannel();
			tags.add(umengChannel);
			tags.add(DeviceInfoUtil2.getVersionName(context));
			PushManager.setTags(context, tags);
			initPushTag(context);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			String responseString = "delTag=" + errorCode;
			Log.i(LogTag.PUSH, "onBind=" + responseString);
		}
	}

	@Override
	public void onListTags(Context context, int errorCode,
			List<String> tagList, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> arg1=" + errorCode);
			// The SDK may hand back a null list, so it is checked before converting it for the
			// log.
			if (tagList != null) {
				Log.i(LogTag.PUSH,
						" -->> 当前应用设置的所有tag="
								+ Arrays.toString(tagList.toArray(new String[0])));
			}
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息内容
	 * @param customContent
	 *            消息包含的自定义key-value
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		// The message is dispatched without checking any preference switch, and before logging, so
		// the debug setting never affects delivery.
		PushController.getInstance().dispatchMessage(context, message, customContent);
		
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> onMessage: " + message + " EXTRA_EXTRA = " + customContent);
		}
	}

	/**
	 * 接收通知到点击的函数。
	 * 
	 * @param context
	 *            上下文
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContent) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> ,arg1=" + title + ",arg2=" + description
					+ ",arg3=" + customContent);
		}
		// The click is logged first and then handed to PushController with the title, description
		// and custom content unchanged.
		PushController.getInstance().showNotification(context, title, description, customContent);
	}
	
	/**
	 * Arrival needs no handling here; only a click triggers PushController.
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContent) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> arg1=" + errorCode);
			// Each list is null-checked separately, so either one can be absent without skipping
			// the other.
			if (sucessTags != null) {
				Log.d(LogTag.PUSH,
						" -->> 设置成功的tag="
								+ Arrays.toString(sucessTags.toArray()));
			}
			if (failTags != null) {
				Log.i(LogTag.PUSH,
						" -->> 设置失败的tag="
								+ Arrays.toString(failTags.toArray(new String[0])));
			}
		}
	}

	/**
	 * Unbinding only logs. No tag or alias is cleared here.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			String responseString = "onUnbind errorCode=" + errorCode
					+ " requestId = " + requestId;
			Log.i(LogTag.PUSH, "onUnBind=" + responseString);
		}
	}
}
