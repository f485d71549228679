/*
 * Wraps one LocationClient in a lazily created singleton that all callers share. init must run
 * before any other method, because each of them uses the client that init creates. Later init
 * calls do nothing until cleanup stops the client, drops its listeners and clears the flag.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.content.Context;
import android.location.LocationListener;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;

public class ELocationProvider {
	private LocationClient mLocClient = null;
	/**
	 * Static, so it guards the single client across all calls; cleanup resets it, after which the
	 * next init builds a new client.
	 */
	private static boolean mInited = false;
	private Context mContext = null;
	private static final String TAG = "[LocationProvider]";
	private static class SingletonHolder {
		public static final ELocationProvider instance = new ELocationProvider();
	}

	public static ELocationProvider getInstance() {
		return SingletonHolder.instance;
	}

	public void addListener(LocationListener listener) {
		mLocClient.addListener(listener);
	}

	public void cleanup() {
		// Does nothing before init or after a previous cleanup.
		if (mInited) {
			mLocClient.stop();
			mLocClient.removeAllListener();
			mInited = false;
		}

	}

	public LocationClientOption getOption() {
		return mLocClient.getOption();
	}

	public void init(Context context) {
		if (!mInited) {
			mLocClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(17);
			option.setHostType(LocationClientOption.HostType.WIRELESS);
			option.setGPSCoorType("wd");
			option.setResultType(2);
			mLocClient.setOption(option);
			mContext = context;
			mInited = true;
		}

	}

	public boolean isStarted() {
		return mLocClient.isStarted();
	}

	public void removeAllListener() {
		mLocClient.removeAllListener();
	}

	public void removeListener(LocationListener listener) {
		mLocClient.removeListener(listener);
	}

	public void setOption(LocationClientOption option) {
		mLocClient.setOption(option);
	}

	public void start() {
		mLocClient.start();
	}

	public void stop() {
		mLocClient.stop();
	}

}
