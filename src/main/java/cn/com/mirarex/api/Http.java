package cn.com.mirarex.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the ad requests.
 */
public class Http {

	/**
	 * True when a network is connected.
	 */
	public boolean isNetWorkEnable() {
		ConnectivityManager cm = (ConnectivityManager) Const.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
