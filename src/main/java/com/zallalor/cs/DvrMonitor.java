/*
 * Signals DVR attach and detach events between components by broadcast. The static senders put the
 * DVR id under the "dvr_id" extra. A registered instance reads the id back and calls
 * onAkDvrAttached or onAkDvrDetached on its listener. Only a weak reference to the context is
 * kept, so register and unregister are skipped once that context is gone, and unregister needs an
 * earlier register.
 */
package com.zallalor.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

/**
 * DVR Attached & Detached广播监听
 */
public class DvrMonitor {

    private static final String ACTION_AK_DVR_ATTACHED = "com.zallalor.cs.action.AK_DVR_ATTACHED";
    private static final String ACTION_AK_DVR_DETACHED = "com.zallalor.cs.action.AK_DVR_DETACHED";
    /**
     * This extra key is shared by the senders and the receiver. Changing it on one side only makes
     * every received id -1.
     */
    private static final String KEY = "dvr_id";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // The id is read before the switch so both branches share it. If the sender left out
            // the extra, listeners receive -1.
            int id = intent.getIntExtra(KEY, -1);
            switch (action) {
                case ACTION_AK_DVR_ATTACHED: {
                    if (mOnListener != null) {
                        mOnListener.onAkDvrAttached(id);
                    }
                }
                break;

                case ACTION_AK_DVR_DETACHED: {
                    if (mOnListener != null) {
                        mOnListener.onAkDvrDetached(id);
                    }
                }
                break;
            }
        }
    };

    private final WeakReference<Context> mWeakContext;
    private final OnDvrListener mOnListener;

    public DvrMonitor(Context context, OnDvrListener listener) {
        mWeakContext = new WeakReference<>(context);
        mOnListener = listener;
    }

    public interface OnDvrListener {
        /**
         * 有DVR接入
         *
         * @param id DvrDevice id
         */
        void onAkDvrAttached(int id);

        /**
         * 有DVR接出
         *
         * @param id DvrDevice id
         */
        void onAkDvrDetached(int id);
    }

    /**
     * Send AK_DVR_ATTACHED action
     *
     * @param context App Process
     */
    public static void sendAkDvrAttached(Context context, int dvrId) {
        Intent intent = new Intent(ACTION_AK_DVR_ATTACHED);
        // dvrId is stored as an int, which getIntExtra in the receiver reads back unchanged.
        intent.putExtra(KEY, dvrId);
        context.sendBroadcast(intent);
    }

    /**
     * Send AK_DVR_DETACHED action
     *
     * @param context App Process
     */
    public static void sendAkDvrDetached(Context context, int dvrId) {
        Intent intent = new Intent(ACTION_AK_DVR_DETACHED);
        intent.putExtra(KEY, dvrId);
        context.sendBroadcast(intent);
    }

    /**
     * Both actions go into one filter, so a single receiver handles both attach and detach.
     */
    public synchronized void register() {
        Context context = mWeakContext.get();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_AK_DVR_ATTACHED);
            filter.addAction(ACTION_AK_DVR_DETACHED);
            context.registerReceiver(mReceiver, filter);
        }
    }

    public synchronized void unregister() {
        Context context = mWeakContext.get();
        if (context != null) {
            // Android throws IllegalArgumentException here if this receiver was never registered
            // or has already been removed.
            context.unregisterReceiver(mReceiver);
        }
    }
}
