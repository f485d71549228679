/*
 * Around-advice closure whose run passes the stored controller, Poi and join point to
 * SearchPoiController.setPoiBody, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class SearchPoiSetPoiInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public SearchPoiSetPoiInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		SearchPoiController.setPoiBody((SearchPoiController) state[0], (Poi) state[1], (JoinPoint) state[2]);
		return null;
	}
}
