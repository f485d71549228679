package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import f.a.b.b.a_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls SearchController.queryPoiDetail with four arguments taken from slots 0 to 3
 * of a.
 */
public class SearchControllerQueryPoiDetailInvoker extends a_2 {
	public SearchControllerQueryPoiDetailInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		SearchController.queryPoiDetail(
				(SearchController)this.a[0], 
				(Poi)this.a[1], 
				(SearchController.PoiDetailCallback)this.a[2], 
				(c_2)this.a[3]);
		return null;
	}
}
