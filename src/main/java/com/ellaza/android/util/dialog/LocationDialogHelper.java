/*
 * Prompts the user to turn on location, with a settings button that opens the system location
 * settings and a cancel button that closes the prompt. A GPS status listener registered in the
 * constructor closes the prompt when a status change arrives while GPS is enabled, and every
 * dismissal, whatever its cause, is passed on to listeners added through addListener.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.util.DeviceInfoUtil3;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

public class LocationDialogHelper extends BaseDialogHelper {

	private WeakSuccinctListeners listeners;
	private Listener.SuccinctListener locationListener;

	private static LocationDialogHelper instance;

	/**
	 * Returns one shared instance, but the constructor is public, and each constructed helper
	 * registers its own GPS listener with no removal in this class.
	 */
	public static LocationDialogHelper getInstance() {
		if (instance == null) {
			instance = new LocationDialogHelper();
		}
		return instance;
	}

	public LocationDialogHelper() {
		listeners = new WeakSuccinctListeners();
		locationListener = new Listener.SuccinctListener() {
			@Override
			public void onEvent() {
				if (DeviceInfoUtil3.isGpsEnabled()) {
					dismissIfShowing();
				}
			}
		};
		dialog = new DialogBuilder(context)
				.setTitle("打开定位开关")
				.setContentRes(R.string.starmap_open_dialog_msg)
				.setNegativeText("取 消")
				.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissIfShowing();
					}
				})
				.setPositiveText("去设置")
				.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The settings button does not dismiss; the prompt closes once the GPS
						// listener sees GPS enabled.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						new IntentLauncher(context, intent).start();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listeners.conveyEvent();
					}
				})
				.create();
		GpsInfoController.getInstance().addGpsStatusChangedListener(locationListener);
	}

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

}
