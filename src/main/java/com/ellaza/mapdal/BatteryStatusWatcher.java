/*
 * Tracks the latest battery charge percentage and charger state by registering a receiver for
 * battery-changed broadcasts. init stores the context and registers only once. cleanup unregisters
 * with that same context and allows a later init. The readings live in static fields written from
 * the receiver callback.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** 监听本机的电池信息。
 * 此类是单例对象，使用前需要先调用init()方法，使用完后需调用cleanup方法 */
public final class BatteryStatusWatcher {

    /** 当前电量百分比 */
    private static int mCurrentPercentage;
    /** 充电状态 */
    private static boolean mIsChargerConnected;

    private static final String TAG = "[BatteryStatusWatcher]";
    private BroadcastReceiver mBroadcastReceiver;
    private Context mContext = null;
    private volatile boolean mInited = false;

    private static class SingletonHolder {
        public static final BatteryStatusWatcher instance = new BatteryStatusWatcher();
    }

    /** 获得BatteryStatusWatcher实例对象.
     * @return BatteryStatusWatcher实例对象
     */
    public static BatteryStatusWatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Guarded so that a second cleanup, or a cleanup before init, does not try to unregister a
     * receiver that is not registered.
     */
    protected void cleanup() {
        if (mInited) {
            mInited = false;
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    protected void init(Context aContext) {
        if (!mInited) {
            // create a filter for specific intents
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            // create a receiver for those intents
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

                        // Level is scaled to a percentage with integer division: level 45 of scale
                        // 100 gives 45, and level 1 of scale 3 gives 33. Missing extras default to
                        // 0 of 100, giving 0.
                        int rawValue = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        int size = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                        mCurrentPercentage = (100 * rawValue)/size;
                        // A plugged value of 0 means running on battery, and any nonzero plug type
                        // counts as connected.
                        if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                            mIsChargerConnected = false;
                        } else {
                            mIsChargerConnected = true;
                        }
                    }
                }
            };
            // The context is kept so cleanup unregisters from the same one the receiver was
            // registered with.
            mContext = aContext;
            aContext.registerReceiver(mBroadcastReceiver, filter);
            // Set only after registration succeeds. The field is volatile so other threads see the
            // change.
            mInited = true;
        }
    }

    private BatteryStatusWatcher() {
    }

}
