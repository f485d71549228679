package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, join point}; any other order breaks the casts.
 */
public class GroupInvokeG extends f.a.b.b.a_2{

	public GroupInvokeG(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		CityLimitController.refreshRestrictions((CityLimitController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
