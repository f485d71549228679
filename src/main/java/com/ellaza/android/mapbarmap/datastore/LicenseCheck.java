/*
 * Formats a raw IMEI into a dashed 6-2-6 layout and reports license validity from AuthManager's
 * checkLicense code.
 */
package com.ellaza.android.mapbarmap.datastore;

import com.ellaza.android.manager.AuthManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * 这个类作用是检查授权码是否有效
 *
 */
public class LicenseCheck {
	
	public static String MODEL = "";

	/**
	 * 
	 * @param imei	获取到的原始IMEI（去掉'-'）
	 */
	public static String changeImei(String imei) {
		String str = " - - ";
		if(imei !=null && !"".equals(imei.trim())){
			
			// Padding with 14 zeros keeps the substrings in range: "12345" becomes
			// "123450-00-000000". Digits after the fourteenth are dropped.
			if(imei.length()<14){
				imei = imei+"00000000000000";
			}
			str = imei.substring(0, 6) + "-" + imei.substring(6, 8) + "-"
					+ imei.substring(8, 14);
			return str;
		}else{
			return str;
		}
	}

	public static boolean isValidateLicense() {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "-------授权状态为--------" + AuthManager.getInstance().checkLicense());
		}
		// Only a code of 0 counts as valid.
		return AuthManager.getInstance().checkLicense() == 0;
	}

	public static void updateAuthState() {
	}
}
