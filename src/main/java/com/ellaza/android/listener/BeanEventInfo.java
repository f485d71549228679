/*
 * Event payload carrying one RouteInfo2 given at construction and read back through getBean.
 */
package com.ellaza.android.listener;

import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class BeanEventInfo extends BaseEventInfo {
	private RouteInfo2 bean;

	public BeanEventInfo(RouteInfo2 bean) {
		super();
		this.bean = bean;
	}

	public RouteInfo2 getBean() {
		return bean;
	}
}
