/*
 * Watches USB state broadcasts, reads the connected extra and tells registered listeners about a
 * plug or unplug. It drops events that arrive too soon after the previous handled one. Listeners
 * sit in a static list of weak references shared by all instances, while the debounce time is kept
 * per receiver instance.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UsbStateChangeReceiver extends BroadcastReceiver {

    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    private static final String EXTRA_CONNECTED = "connected";
    private static final int DEBOUNCE_MS = 800;

    /**
     * Starts at zero, so the first event on a fresh receiver always passes the debounce check.
     */
    private long lastEventTime = 0;

    public interface UsbStateListener {
        void onPlugged(Intent intent);
        void onUnplugged(Intent intent);
    }

    private static List<WeakReference<UsbStateListener>> listeners;

    public static void addListener(UsbStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Only a weak reference is stored, so the caller must keep its own strong reference.
        // Duplicates are not filtered, and a listener added twice is notified twice.
        WeakReference<UsbStateListener> weakReferencelistener  = new WeakReference<>(listener);
        listeners.add(weakReferencelistener);
        
    }

    /**
     * One window covers both plug and unplug, and only accepted events move it. Example: after a
     * plug handled at time T, an unplug at T+500 ms is dropped, and one at T+900 ms is handled
     * because 900 exceeds 800.
     */
    private boolean shouldHandleEvent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastEventTime > DEBOUNCE_MS) {
            lastEventTime = currentTime;
            return true;
        }
        return false;
    }
    private static boolean isConnected(@NonNull Intent intent) {
        final Bundle extras = intent.getExtras();
        // An intent with no extras counts as unplugged.
        return extras != null && extras.getBoolean(EXTRA_CONNECTED, false);
    }
    private void notifyPlugged(Intent intent) {
        if (listeners == null) {
            return;
        }
        for (WeakReference<UsbStateListener> weakReference : listeners) {
            // Collected listeners leave cleared references, which are skipped here and never
            // removed from the list.
            UsbStateListener listener = weakReference.get();
            if (listener != null) {
                listener.onPlugged(intent);
            }
        }
    }
    private void notifyUnplugged(Intent intent) {
        if (listeners == null) {
            return;
        }
        for (WeakReference<UsbStateListener> weakReference : listeners) {
            UsbStateListener listener = weakReference.get();
            if (listener != null) {
                listener.onUnplugged(intent);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_USB_STATE.equals(action)) {
            if (isConnected(intent)) {
                // usb插入
                if (shouldHandleEvent()) {
                    if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                        Log.i(LogTag.LIGHT_NAVI, "scenewelink usb 插入");
                    }
                    notifyPlugged(intent);
                }
            } else {
                // usb拔出
                if (shouldHandleEvent()) {
                    if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                        Log.i(LogTag.LIGHT_NAVI, "scenewelink usb 拔出");
                    }
                    notifyUnplugged(intent);
                }
            }

        }
    }
}
