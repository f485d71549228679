/*
 * Keeps the latest battery level and plug state reported by the system's battery-changed
 * broadcasts, behind a lazily created singleton. The constructor registers the receiver on the
 * application context only when AppPreferences.isMobile() is true. Without that registration the
 * level stays at Integer.MIN_VALUE and plugged stays false. Each broadcast first updates both
 * fields, then notifies the weak listeners and finally posts a battery-status event to the
 * EventManager cycle.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.config.AppPreferences;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

public class BatteryStatusManager {
	
	/**
	 * Holder idiom: the instance, and with it the receiver registration, is created on the first
	 * getInstance call, and class initialization guarantees only one.
	 */
	private static final class InstanceHolder {
		private static final BatteryStatusManager INSTANCE = new BatteryStatusManager();
	}
	
	public static BatteryStatusManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
    private BatteryReceiver receiver = new BatteryReceiver();
    private boolean plugged;
    /**
     * Integer.MIN_VALUE marks that no battery broadcast has arrived yet.
     */
    private int level = Integer.MIN_VALUE;
    
    private WeakGenericListeners<NetStatusManager.NetStatusEvent> listeners = new WeakGenericListeners<NetStatusManager.NetStatusEvent>();

    private BatteryStatusManager() {
        if (AppPreferences.isMobile()) {
            registerBatteryReceiver();
        }
    }
    
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                Bundle bundle = intent.getExtras();
                // The "plugged" extra counts as plugged for any value above zero, and 0 means
                // running on battery.
                int plugin = bundle.getInt("plugged");
                
                level = bundle.getInt("level");
                plugged = plugin > 0;
                
                // Listeners get a null event, so they must read the getters for the new values,
                // which are already stored at this point.
                listeners.conveyEvent(null);
                EventManager.getInstance().sendToCycle(R.id.event_system_battery_status_change);
            }
        }
    }


    private void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        GlobalUtil.getContext().getApplicationContext().registerReceiver(receiver, intentFilter);
    }
    
    public void addListener(Listener.GenericListener<NetStatusManager.NetStatusEvent> listener){
    	listeners.add(listener);
    }

    public int getBatteryLevel() {
        return level;
    }
    
    
    public boolean isCharging() {
        // The result depends on the level, not on plugged. On a mobile build, level 50 while
        // unplugged gives true, and MIN_VALUE before any broadcast gives false.
        return AppPreferences.isMobile() && level > 0;
    }
    
    public boolean isPlugged() {
        return plugged;
    }

}
