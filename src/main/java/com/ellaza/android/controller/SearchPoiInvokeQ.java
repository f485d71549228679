package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, join point}; any other order breaks the casts.
 */
public class SearchPoiInvokeQ extends f.a.b.b.a_2{

	public SearchPoiInvokeQ(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		SearchPoiController.removeOutPoiBody((SearchPoiController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
