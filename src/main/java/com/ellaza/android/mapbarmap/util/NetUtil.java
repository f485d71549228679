/*
 * Classifies the device's active network through ConnectivityManager. getNetType reads the active
 * NetworkInfo's state first, then its type and subtype, to pick an enumNetType, while isNetLinked
 * checks the state alone. The methods share no state and each queries the system service afresh,
 * so two calls can disagree if the network changes between them.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 操作网络的工具类
 */
public class NetUtil {
	/**
	 * 网络类型枚举类
	 * 1.UnLinked表示无网络连接。
	 * 2.未知，比如：正在连接、断开
	 * 3.连接wifi
	 * 4.连接等，如果需要细化等级，不要加枚举类（比如已经连接3G了，还有识别是3G几档），先在程序里面枚举子类型，如果细化的方法越来越多，到时候考虑加枚举类
	 */
	public enum enumNetType {
		UnLinked,//表示无网络连接。
		Unknown,//未知，比如：正在连接、断开
		Wifi,//表示wifi状态。
		MOBILE_3G,//表示3G网络，不细化哪一档了。
		MOBILE_2G//表示2G网络，不细化哪一档了。
	}

	

	/**
	 * 获取当前网络类型
	 * @param context
	 * @return
	 */
	public static enumNetType getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means nothing is connected, so UnLinked is returned before any
		// state is read.
		if(info == null){
			return enumNetType.UnLinked;
		}
        
        // UnLinked is the default so that any state other than CONNECTED, such as CONNECTING or
        // DISCONNECTED, leaves it unchanged and returns at the check below; Unknown here only
        // marks a connected network whose kind is not yet known.
        enumNetType type = enumNetType.UnLinked;
        switch (info.getState()) {
            case CONNECTED:
            	type = enumNetType.Unknown;
            	break;
            default:
            	break;
        }
        if (type == enumNetType.UnLinked) {
        	return type;
        }
        // Every non-Wi-Fi type, not only mobile ones, falls through to the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        	type = enumNetType.Wifi;
        } else {
        	//如果需要细化2G/3G等级，在这里面加。如果细化的方法越来越多，到时候考虑加枚举类
        	switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                	type = enumNetType.MOBILE_2G;
                	break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                	type = enumNetType.MOBILE_3G;
                	break;
                // Connected subtypes not listed above, such as NETWORK_TYPE_LTE, come back as
                // Unknown rather than a mobile grade.
                default:
                	type = enumNetType.Unknown;
                	break;
        	}
        }
        return type;
	}
	
	
	/**
	 * 当前是否有连上的wifi或移动数据
	 * @param context
	 * @return
	 */
	public static boolean isNetLinked(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null){
			return false;
		}
        // Set to true only when the state is CONNECTED; every other state returns false.
        boolean isUnLinked = false;
        switch (info.getState()) {
            case CONNECTED:
            	isUnLinked = true;
            	break;
            default:
            	break;
        }
        return isUnLinked;
	}
}
