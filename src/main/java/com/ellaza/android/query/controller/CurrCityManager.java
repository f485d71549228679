/*
 * Holds the city the user is currently in and notifies registered listeners each time it is set.
 * setCurrentCity stores the city before sending a CITY_CHANGE event, so a listener that reads
 * getCurrentCity during the event sees the new value.
 */
package com.ellaza.android.query.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.PoiCity;

public class CurrCityManager {
	private PoiCity currentCity;
	private WeakGenericListeners listeners;
	
	private CurrCityManager() {
		listeners = new WeakGenericListeners<CityChangeInfo>();
	}

	private static final class CurrCityHolder {
		private static final CurrCityManager instance = new CurrCityManager();
	}

	public static CurrCityManager getInstance() {
		return CurrCityHolder.instance;
	}
	
	/**
	 * @return 当前所在的城市，未设置时为null
	 */
	public PoiCity getCurrentCity() {
		return currentCity;
	}
	
	/**
	 * 添加一个监听者
	 * @param listener 监听者
	 */
	public void addListener(Listener.GenericListener<CityChangeInfo> listener) {
		listeners.add(listener);
	}
	
	/**
	 * 设置当前城市，并通知所有监听者城市已经变更
	 */
	public void setCurrentCity(PoiCity city) {
		// Every call notifies the listeners, even when the same city or null is set again, and
		// each call sends a new CityChangeInfo.
		currentCity = city;
		if (Log.isLoggable(LogTag.CITY_DEBUG, Log.VERBOSE)) {
			Log.d(LogTag.CITY_DEBUG,
					" -->> " + "当前城市已经修改");
		}
		CityChangeInfo info = new CityChangeInfo();
		info.setEvent(CityChangeType.CITY_CHANGE);
		listeners.conveyEvent(info);
	}

	public static class CityChangeInfo extends BaseEventInfo<CityChangeType> {}
	
	/**
	 * Listeners must compare against this enum, which is a separate type from
	 * CityManager.CityChangeType.
	 */
	public enum CityChangeType {
		
		/**
		 * 当前城市已经修改
		 */
		CITY_CHANGE
	}
}
