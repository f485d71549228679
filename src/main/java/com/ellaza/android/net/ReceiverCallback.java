/*
 * Single-method callback with the same signature as BroadcastReceiver.onReceive.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;

public interface ReceiverCallback {
	abstract void onReceive(Context context, Intent intent);
}
