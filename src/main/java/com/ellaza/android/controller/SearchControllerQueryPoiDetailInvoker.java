/*
 * AspectJ closure: run ignores its parameter, casts state slots 0 to 3 to controller, Poi,
 * PoiDetailCallback and JoinPoint, calls SearchController.queryPoiDetail and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class SearchControllerQueryPoiDetailInvoker extends AroundClosure {
	public SearchControllerQueryPoiDetailInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		SearchController.queryPoiDetail(
				(SearchController)this.state[0], 
				(Poi)this.state[1], 
				(SearchController.PoiDetailCallback)this.state[2], 
				(JoinPoint)this.state[3]);
		return null;
	}
}
