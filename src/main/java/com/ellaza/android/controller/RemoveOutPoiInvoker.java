/*
 * Around-advice closure whose run passes the stored controller and join point to
 * SearchPoiController.removeOutPoiBody and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RemoveOutPoiInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public RemoveOutPoiInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		SearchPoiController.removeOutPoiBody((SearchPoiController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
