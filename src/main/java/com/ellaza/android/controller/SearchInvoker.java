package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class SearchInvoker extends a_2 {
	public SearchInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Controller comes from slot 0, the POI from slot 1, and the join point from slot 2.
		SearchController controller = (SearchController) this.a[0];
		Poi poi = (Poi) this.a[1];
		c_2 joinPoint = (c_2) this.a[2];
		SearchController.applyPoiCity(controller, poi, joinPoint);
			return null;
	}
}
