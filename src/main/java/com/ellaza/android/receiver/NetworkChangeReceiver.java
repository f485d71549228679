/*
 * Reacts to connectivity broadcasts by checking the active network and passing the result to
 * listeners. The listeners are kept in a static list, so every receiver instance shares the same
 * registrations.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	// 框架广播
	
	private static List<NetworkListener> listeners;

	/**
	 * Creates the list lazily and ignores a listener that is already present, so each one is
	 * called at most once per broadcast.
	 */
	public static void addListener(NetworkListener listener) {
		if (listeners == null) {
			listeners = new LinkedList<NetworkListener>();
		}

		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(NetworkListener listener) {
		if (listeners != null && listeners.size() > 0) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A null or unavailable active network counts as disconnected. Only the wifi and mobile
		// types reach listeners; any other connected type is ignored.
		if (info != null && info.isAvailable()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI://wifi
				if (listeners != null) {
					for (NetworkListener listener : listeners) {
						if (listener != null) {
							listener.onWifiConnected();
							// onNetworkChanged always follows the type-specific callback, but the
							// disconnected branch below never calls it.
							listener.onNetworkChanged();
						}
					}
				}
				break;
			case ConnectivityManager.TYPE_MOBILE://mobile
				if (listeners != null) {
					for (NetworkListener listener : listeners) {
						if (listener != null) {
							listener.onMobileConnected();
							listener.onNetworkChanged();
						}
					}
				}
				break;

			default:
				break;
			}
		} else {
			if (listeners != null) {
				for (NetworkListener listener : listeners) {
					if (listener != null) {
						listener.onDisconnected(); // 没有网络分为两种情况，一种是没打开，一种是打开了没信号。
					}
				}
			}
		}

	}

	public interface NetworkListener {
		void onWifiConnected();

		void onMobileConnected();

		void onDisconnected();

		void onNetworkChanged();
	}
}
