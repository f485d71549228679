package com.ellaza.android.guid;

import android.content.Context;
import android.provider.Settings;

/** This device's GUID, the ids of the apps that used it, and the signature over both. */
public class GuidInfo {
	private String guid;
	private String callerId;
	private String sign;

	public GuidInfo() {
	}

	public GuidInfo(String guid, String callerId, String sign) {
		this.guid = guid;
		this.callerId = callerId;
		this.sign = sign;
	}

	/** What a new GUID is derived from: the device's Android id, or "" without one. */
	public static String getSeed(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
