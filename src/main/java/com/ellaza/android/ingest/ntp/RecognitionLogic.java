package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/**
 * 广播判断
 * 
 */
public class RecognitionLogic {

	public static void analyze(Context context, Intent intent){
		process(context,intent);
	}
	
	/**
	 * Synchronized and static, so broadcasts are handled one at a time across all callers. Every
	 * Exception and Error is caught and printed, so nothing propagates back to the broadcast
	 * sender.
	 */
	private synchronized static void process(Context context, Intent intent){
		try {
			if(intent == null){
				return;
			}
			String action = intent.getAction();
			Bundle extra = intent.getExtras();
			if(extra!= null){
				extra.toString();
			}
			// These two steps run for every non-null intent, whatever its action, before the
			// action is matched.
			NTPTrustedTime.getInstance(context);
			ActivityRecognizer.start(context);
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)){
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(networkInfo.isConnected()){
					//唤醒一次
					NTPTimeTracker.wakeup(context);
				}
			}else if("android.intent.action.mapbar.activity.WAKE_UP".equalsIgnoreCase(action)
					|| Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)){
				NTPTimeTracker.wakeup(context);
				
			}else if(Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action) || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(action)){
				//时间或日期被修改
				NTPTimeTracker.save(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
}
