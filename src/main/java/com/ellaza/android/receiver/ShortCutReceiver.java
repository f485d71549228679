/*
 * Only logs the receiver instance and each broadcast's action, at verbose level under the
 * advertise tag; it takes no other action.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class ShortCutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			String thisName = String.valueOf(this);
			String name =intent.getAction();
			Log.d(LogTag.ADVERTISE, " -->> "+", this = " + thisName + ", intent = " + name);
		}
	}
}
