/*
 * Relays the system's minute time-tick broadcasts to interested code through a singleton. The
 * first getInstance call runs the constructor, which registers the receiver on the application
 * context. From then on, each tick notifies the weak listeners with a null event and posts a
 * time-tick event to the EventManager cycle. getCalendar gives callers the current time.
 */
package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

import java.util.Calendar;

/**手机时间采集
 *
 */
public class TimeTickManager {
	
	private static final class InstanceHolder {
		private static final TimeTickManager INSTANCE = new TimeTickManager();
	}
	
	public static TimeTickManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
    private TimeTickReceiver receiver = new TimeTickReceiver();
    private WeakGenericListeners<NetStatusManager.NetStatusEvent> listeners = new WeakGenericListeners<NetStatusManager.NetStatusEvent>();

    private TimeTickManager() {
        registerTimeTickReceiver();
    }
    
    /**
     * ACTION_TIME_TICK is sent by the system once per minute and can only be received by a
     * receiver registered in code, as done here.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event is null, so listeners have to read the time themselves, for example
            // through getCalendar.
            listeners.conveyEvent(null);
            EventManager.getInstance().sendToCycle(R.id.event_system_time_tick_status_change);
        }
    }


    private void registerTimeTickReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        GlobalUtil.getContext().getApplicationContext().registerReceiver(receiver, intentFilter);
    }
    
    public void addListener(Listener.GenericListener<NetStatusManager.NetStatusEvent> listener){
    	listeners.add(listener);
    }
    

    public Calendar getCalendar(){
        // Returns a new Calendar for the current moment in the default time zone on every call, so
        // callers may modify it freely.
        return Calendar.getInstance();
    }

}
