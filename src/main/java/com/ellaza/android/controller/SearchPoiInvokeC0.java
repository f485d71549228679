package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, Poi, join point}; slot order must match the casts.
 */
public class SearchPoiInvokeC0 extends f.a.b.b.a_2{

	public SearchPoiInvokeC0(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		SearchPoiController.setPoiBody((SearchPoiController) state[0], (Poi) state[1], (JoinPoint) state[2]);
		return null;
	}
}
