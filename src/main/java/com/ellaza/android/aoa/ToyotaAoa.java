/*
 * Keeps at most one UsbAccessoryConnector in a static field and mirrors its connection state into
 * a private SharedPreferences file. While the field is set, connect() returns at once. The
 * connector's disconnect and error callbacks clear the field, so a later connect() can try again.
 * The other methods only read or write flags in the same preferences file.
 */
package com.ellaza.android.aoa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.MainThread;

import com.ellaza.android.controller.CarModelManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.config.UserPreferences;

public class ToyotaAoa {

	private static UsbAccessoryConnector connector = null;

	public interface ConnectCallback {
		void onConnected();
	}

	public static boolean isToyotaConnected() {
		SharedPreferences sp = GlobalUtil.getContext()
				.getSharedPreferences(ToyotaConstants.PREF_FILE_NAME,
						Context.MODE_PRIVATE);
		return sp.getBoolean(ToyotaConstants.PREF_AOA_CONNECT, false);
	}

	private static void setToyotaConnected(boolean connected) {
		GlobalUtil.getContext().getSharedPreferences(ToyotaConstants.PREF_FILE_NAME,
				Context.MODE_PRIVATE)
				.edit()
				.putBoolean(ToyotaConstants.PREF_AOA_CONNECT, connected)
				.apply();
	}

	public static boolean isToyotaOpen() {
		SharedPreferences sp = GlobalUtil.getContext()
				.getSharedPreferences(ToyotaConstants.PREF_FILE_NAME,
						Context.MODE_PRIVATE);
		return sp.getBoolean(ToyotaConstants.PREF_AOA_OPEN, false);
	}

	public static boolean isRedPointShown() {
		SharedPreferences sp = GlobalUtil.getContext()
				.getSharedPreferences(ToyotaConstants.PREF_FILE_NAME,
						Context.MODE_PRIVATE);
		// Defaults to true, so the red point counts as shown until a value is stored.
		return sp.getBoolean(ToyotaConstants.PREF_SHOW_RED_POINT, true);
	}

	@MainThread
	public static void connect(final ConnectCallback callback) {
		if (connector != null) {
			return;
		}
		// UsbManager accessory support starts at API level 12 (HONEYCOMB_MR1), so older devices
		// return without connecting.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return;
		}
		connector = new UsbAccessoryConnector(new UsbAccessoryConnector.ConnectorListener() {
			@Override
			public void onConnected() {
				// A successful connection keeps the connector, which blocks any new connect()
				// until it disconnects or fails.
				setToyotaConnected(true);
				if (callback != null) {
					callback.onConnected();
				}
			}

			@Override
			public void onDisconnected() {
				connector = null;
				setToyotaConnected(false);
			}

			@Override
			public void onError() {
				// Every transport stop reaches here. Besides the connected flag, it clears the
				// selected model and the current model info that saveVehicleInfo wrote.
				connector = null;
				setToyotaConnected(false);
				CarModelManager.setSelectedModel("");
				UserPreferences.setAoaCurrentModelInfo("");
			}
		});
		connector.connect();
	}
		
	public static void setRedPointShown(boolean isShown)
	{
		SharedPreferences sp = GlobalUtil.getContext()
                .getSharedPreferences(ToyotaConstants.PREF_FILE_NAME, Context.MODE_PRIVATE);
	    sp.edit()
	    .putBoolean(ToyotaConstants.PREF_SHOW_RED_POINT, isShown)
	    .apply();
	}

}
