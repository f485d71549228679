/*
 * Receives broadcasts but does nothing with them, since onReceive has an empty body.
 */
package com.ellaza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
