package com.ellaza.android.ingest.ntp.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络变化监听器
 * 
 */
public class ConnectedReceiver {

	private ConnectionListener mConnectionListener;
	private IntentFilter mNetworkStateChangedFilter;
	private BroadcastReceiver mNetworkStateIntentReceiver;
	private Context mContext;
	private static ConnectedReceiver mConnectedReceiver;
	private boolean isStartFeature = false;
	private boolean isReceiverRun = false;

	/**
	 * Lazily created without locking. The context from the first call is kept for every later
	 * caller.
	 */
	public static ConnectedReceiver getInstance(Context context) {
		if (mConnectedReceiver == null) {
			mConnectedReceiver = new ConnectedReceiver(context);
		}
		return mConnectedReceiver;
	}

	private ConnectivityManager mConnMgr;

	private ConnectedReceiver(Context con) {
		this.mContext = con;
		mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void setConnectionListener(ConnectionListener mConnectionListener) {
		this.mConnectionListener = null;
		this.mConnectionListener = mConnectionListener;
	}

	public boolean isStartFeature() {
		return isStartFeature;
	}

	public ConnectivityManager getConnectivityManager() {
		return mConnMgr;
	}

	/**
	 * The receiver is registered at most once per instance. Any feature already requested is
	 * released first, so calling this twice still leaves one active request.
	 */
	public void startUsingNetworkFeature() {
		if (!isReceiverRun){
			isReceiverRun = true;
			registerReceiver();
		}
		stopUsingNetworkFeature();
		isStartFeature = true;
		mConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "wap");
	}

	public void stopUsingNetworkFeature() {
		if (isStartFeature) {
			isStartFeature = false;
			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "wap");
		}
	}

	/**
	 * 注册广播监听器
	 * 
	 */
	private void registerReceiver() {
		if(mContext != null){
			mNetworkStateChangedFilter = new IntentFilter();
			mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The listener is read when each broadcast arrives, so it can be swapped after
			// registration.
			mNetworkStateIntentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (mConnectionListener != null) {
						mConnectionListener.onReceive(context,intent);
					}
				}
			};
			mContext.registerReceiver(this.mNetworkStateIntentReceiver,
					this.mNetworkStateChangedFilter);
		}
	}

	/**
	 * Unregister failures are ignored, and the network feature is released either way.
	 */
	public void destroy() {
		if (isReceiverRun){
			try {
				if(mContext != null){
					mContext.unregisterReceiver(mNetworkStateIntentReceiver);
				}
			} catch (Exception e) {
				
			}
		}
		stopUsingNetworkFeature();
	}
}
