/*
 * Around-advice closure whose run passes the stored controller and join point to
 * CityLimitController.refreshRestrictions and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RefreshRestrictionsInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public RefreshRestrictionsInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		CityLimitController.refreshRestrictions((CityLimitController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
