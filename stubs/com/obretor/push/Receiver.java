/*
 * Stand-in for the obretor push SDK's broadcast receiver (no registry serves that SDK). Push
 * services are not rebuilt: no push broadcast is ever sent, so it has nothing to handle.
 */
package com.obretor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
