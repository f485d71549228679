package com.ellaza.android.manager.push.obretor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.manager.pushcontrol.PushController;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.umeng.social.UMengAnalysis;

/**
 * 爱心推广播接收器 (Obretor broadcast receiver)
 */
public class ObreTorPushMessageReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
			Log.i(LogTag.PUSH, " -->> intent=爱心推广播");
		}
		String action = intent.getAction();

		// Action names must match exactly; any other action is ignored.
		if (action.equals("com.obretor.action.MESSAGE")) { // received a message
			String message = intent.getStringExtra("com.obretor.MESSAGE"); // message body
			String addition = intent.getStringExtra("com.obretor.ADDITION"); // addition information
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, "message received, msg is: " + message + "extra: "
						+ addition);
			}
			// With bdPushSwitch off, the message is still logged but never dispatched.
			if (!AppPreferences.bdPushSwitch.get()) {
				return;
			}
			PushController.getInstance().dispatchMessage(context, message, addition);
		} else if (action.equals("com.obretor.action.RESULT")) { // command result response
			String command = intent.getStringExtra("com.obretor.COMMAND");// the command
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)
					&& "add_tag".equals(command)) {
				// 设置tag的返回
				String addTag = intent.getStringExtra("com.obretor.ADDITION");
				Log.i(LogTag.PUSH, "设置tag回调信息为" + addTag);
			}

			// For the register command the ADDITION extra holds the token, and an empty or missing
			// token is dropped. The token goes to PushController before Send2CarAndLastMileController.
			if ("register".equals(command)) { // if response is register command
				String token = intent.getStringExtra("com.obretor.ADDITION");//Token
				if (!TextUtils.isEmpty(token)) {
					if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
						Log.i(LogTag.PUSH, "token=" + token);
					}
					PushController.getInstance().onTokenReceived(context, token);
					Send2CarAndLastMileController.getInstance().setiXinTuiToken(token);
				}
			}
			// 命令返回信息
			int resultCode = intent.getIntExtra("com.obretor.CODE", 0);
			if (resultCode != 0) {
				String result = intent.getStringExtra("com.obretor.ERROR");
				if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
					Log.i(LogTag.PUSH, "command is: " + command + " result error: "
							+ result);
				}
			} else {
				if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
					Log.i(LogTag.PUSH, "command is: " + command + "result OK");
				}
			}
			String extra = intent.getStringExtra("com.obretor.ADDITION");
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, "result extra: " + extra);
			}
		} else if (action.equals("com.obretor.action.notification.CLICK")) { // user click on notification
			// The click event is sent before the extras are read, so every click is counted. Only
			// the message body reaches handleNotificationJson; addition is only logged.
			UMengAnalysis.sendEvent("push", "爱心推推送-点击通知");
			String message = intent.getStringExtra("com.obretor.MESSAGE"); // message body
			String addition = intent.getStringExtra("com.obretor.ADDITION"); // addition information
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, " -->> ,msg=" + message + ",extra=" + addition);
			}
			PushController.getInstance().handleNotificationJson(context, message);
		}
	}

}
