/*
 * Relays two app-defined broadcast actions, one asking for audio focus and one giving it up, to a
 * single listener. The static send methods broadcast those actions from any context. An instance
 * registers its receiver on a weakly held context, and onReceive maps each action to the matching
 * listener method. register must come before unregister, and both do nothing once the context has
 * been garbage-collected.
 */
package com.zallalor.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

/**
 * 音频焦点广播监听
 */
public class AudioMonitor {

    private static final String ACTION_REQUEST_AUDIO_FOCUS = "com.zallalor.cs.action.REQUEST_AUDIO_FOCUS";
    private static final String ACTION_ABANDON_AUDIO_FOCUS = "com.zallalor.cs.action.ABANDON_AUDIO_FOCUS";

    /**
     * Only the two actions in the filter reach this receiver, so the switch needs no default case.
     * A null listener just drops the event.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case ACTION_REQUEST_AUDIO_FOCUS: {
                    if (mOnListener != null) {
                        mOnListener.onRequestAudioFocus();
                    }
                }
                break;

                case ACTION_ABANDON_AUDIO_FOCUS: {
                    if (mOnListener != null) {
                        mOnListener.onAbandonAudioFocus();
                    }
                }
                break;
            }
        }
    };

    /**
     * Held weakly so this monitor does not keep the context alive. Once the reference is cleared,
     * register and unregister become no-ops.
     */
    private final WeakReference<Context> mWeakContext;
    private final OnAudioListener mOnListener;

    public AudioMonitor(Context context, OnAudioListener listener) {
        mWeakContext = new WeakReference<>(context);
        mOnListener = listener;
    }

    public interface OnAudioListener {
        void onRequestAudioFocus();

        void onAbandonAudioFocus();
    }

    /**
     * Request Audio Focus
     *
     * @param context App Process
     */
    public static void sendRequestAudioFocus(Context context) {
        Intent intent = new Intent(ACTION_REQUEST_AUDIO_FOCUS);
        // The intent names no component, so every receiver registered for this action sees it,
        // including those of other instances.
        context.sendBroadcast(intent);
    }

    /**
     * Abandon Audio Focus
     *
     * @param context App Process
     */
    public static void sendAbandonAudioFocus(Context context) {
        Intent intent = new Intent(ACTION_ABANDON_AUDIO_FOCUS);
        context.sendBroadcast(intent);
    }

    /**
     * synchronized makes register and unregister on one instance run one at a time.
     */
    public synchronized void register() {
        Context context = mWeakContext.get();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_REQUEST_AUDIO_FOCUS);
            filter.addAction(ACTION_ABANDON_AUDIO_FOCUS);
            context.registerReceiver(mReceiver, filter);
        }
    }

    public synchronized void unregister() {
        Context context = mWeakContext.get();
        if (context != null) {
            // Android throws IllegalArgumentException if this receiver is not registered, so this
            // call must follow a register that found its context.
            context.unregisterReceiver(mReceiver);
        }
    }
}
