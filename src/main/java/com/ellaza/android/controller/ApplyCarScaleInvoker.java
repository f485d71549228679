/*
 * Around-advice closure whose run passes its stored controller, the unboxed float scale and the
 * join point to NaviController.applyCarScale, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyCarScaleInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public ApplyCarScaleInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		NaviController.applyCarScale((NaviController) state[0], org.aspectj.runtime.internal.Conversions.floatValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
