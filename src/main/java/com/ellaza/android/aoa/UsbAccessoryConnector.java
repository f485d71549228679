/*
 * Finds the attached USB accessory, gets permission if needed, opens it and hands the descriptor
 * to an AccessoryStreamTransport. Transport and broadcast events are turned into ConnectorListener
 * calls. connect() registers a detach receiver first. It then either opens the accessory directly
 * or registers a permission receiver and waits for the reply broadcast. Every failure before the
 * transport starts unregisters the receivers and reports onDisconnected. Any transport stop,
 * whether from a detach or an EXIT request, reports onError through the StateListener.
 */
package com.ellaza.android.aoa;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

@SuppressLint("InlinedApi")
public class UsbAccessoryConnector {

	public interface ConnectorListener {
		void onConnected();

		void onError();

		void onDisconnected();
	}

	/**
	 * Every broadcast matching the detach filter stops the transport. The transport's onStopped
	 * then unregisters the receivers and reports onError.
	 */
	private class DetachReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			stopTransport();
		}
	}

	private class PermissionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Ignores broadcasts whose action is not this connector's permission action.
			if (!permissionAction.equals(action)) {
				return;
			}

			UsbAccessory accessory = intent
					.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

			// A denied permission cleans up and reports onDisconnected. A granted permission with
			// no accessory extra does nothing.
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
					false)) {
				if (accessory != null) {
					openAccessory(accessory);
				}
			} else {
				unregisterReceivers();
				if (listener != null) {
					listener.onDisconnected();
				}
			}
		}
	}

	private UsbManager usbManager;
	private AccessoryTransport transport;
	private ConnectorListener listener;
	/**
	 * Shared by the PendingIntent built in connect() and by the filter that PermissionReceiver
	 * checks.
	 */
	private final String permissionAction = "com.ellaza.android.aoa.accessory";
	private DetachReceiver detachReceiver;
	private PermissionReceiver permissionReceiver;

	UsbAccessoryConnector(ConnectorListener listener) {
		this.listener = listener;
	}

	private void openAccessory(UsbAccessory accessory) {
		// usbManager.openAccessory returns null when the accessory cannot be opened, which leads
		// to the onDisconnected path below.
		ParcelFileDescriptor parcel = usbManager.openAccessory(accessory);
		if (parcel != null) {
			transport = new AccessoryStreamTransport(parcel,
					new AccessoryStreamTransport.StateListener() {

						@Override
						public void onStopped() {
							// Every transport stop is reported as onError, so ToyotaAoa clears its
							// stored vehicle selection each time.
							unregisterReceivers();
							if (listener != null) {
								listener.onError();
							}
						}

						@Override
						public void onStarted() {
							if (listener != null) {
								listener.onConnected();
							}
						}

					});
			transport.start();
		} else {
			unregisterReceivers();
			if (listener != null) {
				listener.onDisconnected();
			}
		}
	}

	/**
	 * Each field is set to null after unregistering, so a repeated call does not unregister the
	 * same receiver twice.
	 */
	private void unregisterReceivers() {
		if (detachReceiver != null) {
			GlobalUtil.getContext().unregisterReceiver(detachReceiver);
			detachReceiver = null;
		}
		if (permissionReceiver != null) {
			GlobalUtil.getContext().unregisterReceiver(permissionReceiver);
			permissionReceiver = null;
		}
	}

	/**
	 * Does nothing until openAccessory has created a transport.
	 */
	private void stopTransport() {
		if (transport != null) {
			transport.stop();
		}
	}

	public void connect() {
		final Context context = GlobalUtil.getContext();
		usbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		// Only the first accessory in the list is used.
		UsbAccessory accessory = accessories == null ? null : accessories[0];
		if (accessory != null) { // accessory attached
			detachReceiver = new DetachReceiver();
			IntentFilter filter = new IntentFilter(
					UsbManager.ACTION_USB_ACCESSORY_DETACHED);
			context.registerReceiver(detachReceiver, filter);
			if (usbManager.hasPermission(accessory)) {
				openAccessory(accessory);
			} else {
				permissionReceiver = new PermissionReceiver();
				PendingIntent permissionIntent = PendingIntent
						.getBroadcast(context,
								0,
								new Intent(permissionAction),
								0);
				IntentFilter permissionFilter = new IntentFilter(
						permissionAction);
				context.registerReceiver(permissionReceiver, permissionFilter);
				// The answer arrives as a broadcast with permissionAction and is handled by
				// PermissionReceiver.
				usbManager.requestPermission(accessory, permissionIntent);
			}
		} else { // no accessory attached
			unregisterReceivers();
			if (listener != null) {
				listener.onDisconnected();
			}
		}
	}
}
