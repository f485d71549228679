/*
 * Around-advice closure whose run passes the stored controller and join point to
 * CityLimitController.persistCommonCities and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class InvokeGroupJ extends org.aspectj.runtime.internal.AroundClosure{

	public InvokeGroupJ(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		CityLimitController.persistCommonCities((CityLimitController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
