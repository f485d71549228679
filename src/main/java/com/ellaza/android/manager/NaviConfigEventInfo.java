/*
 * Event payload typed by NaviRouteEventType that carries one optional NaviConfig; both the getter
 * and the setter allow null, and the field starts as null.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class NaviConfigEventInfo extends BaseEventInfo<NaviRouteEventType> {
	private NaviConfig config;

	public @androidx.annotation.Nullable NaviConfig getConfig() {
		return config;
	}

	public void setConfig(@androidx.annotation.Nullable NaviConfig config) {
		this.config = config;
	}
	
}
