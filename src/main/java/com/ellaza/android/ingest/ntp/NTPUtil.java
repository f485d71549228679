/*
 * Stores long values in the default SharedPreferences and requests the server time over HTTP,
 * passing the result to NTPTrustedTime.update from the response callback.
 */
package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.ingest.ntp.net.HttpConnectionListener;
import com.ellaza.android.ingest.ntp.net.HttpHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 
 * <p>
 * File:NTPUtil.java
 * </p>
 * 读写时钟偏移量，并向服务器请求时间。
 * 
 */
public class NTPUtil {

	private static final String NTP_URL = "http://time.ingest.example/";

	public synchronized static Long read(Context context, String key) {
		Long time = null;
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Returns null for an absent key, so callers can tell a value never stored from a
			// stored 0.
			if (sp.contains(key)) {
				time = sp.getLong(key, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public synchronized static void save(Context context, String key, long value) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (sp != null) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putLong(key, value);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求服务器时间，更新偏差量
	 */
	public synchronized static boolean refresh(final Context context) {
		// Returns false only when the handler cannot be built or no network is available; once a
		// request is attempted it returns true, even if setup then throws.
		HttpHandler handler;
		try {
			handler = new HttpHandler(context, 3, 1);
			if (!handler.isNetworkAvailable())
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			// The user-agent string is URL-decoded, re-encoded with WifiNameDecoder and
			// URL-encoded as the d parameter; r is random, so each request URL differs.
			handler.setRequestUrl(NTP_URL
					+ "?d="
					+ URLEncoder.encode(
							WifiNameDecoder.encode(URLDecoder.decode(
									handler.getUserAgentString(), "utf-8")),
							"utf-8") + "&r=" + Math.random());
			handler.setHttpListener(new HttpConnectionListener() {

				@Override
				public void downloadEnd(HttpHandler handler, Object object) {
					long time = handler.getServerTime();
					// -1 means no server time was obtained, and the stored offset stays unchanged.
					if (time != -1) {
						NTPTrustedTime.getInstance(context).update(time);
					}
				}

			});
			handler.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
