/*
 * Base for request forms that become a JSON body. toByte calls the subclass's isFormValid first
 * and builds JSON with toJsonString only when it passes. It returns the UTF-8 bytes, or null when
 * the form is invalid or the JSON is empty.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.UnsupportedEncodingException;

public abstract class AbsFormBean {
	/**
	 * Shared product value that subclasses write into their JSON. A subclass field with the same
	 * name hides it inside that subclass.
	 */
	protected static final String product = AppConstants.androidTrinity;
	
	protected abstract String toJsonString();
	
	public abstract boolean isFormValid();
	
	public byte[] toByte(){
		byte[] byteArray = null;
		String jsonString = null;
		if (isFormValid()){
			jsonString = toJsonString();
		}
		if (!TextUtils.isEmpty(jsonString)){
			if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
				// the form may hold passwords and tokens, so only the length is logged
				Log.d(LogTag.USER_CENTER, " -->> ," + " jsonString.length() = " 
							+ jsonString.length());
			}
			try {
				byteArray = jsonString.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return byteArray;
	}

	public static String getProduct() {
		return product;
	}
}
