/*
 * Around closure that calls NaviController.applyModuleEnabled with the controller, an int unboxed
 * from slot 1, a boolean unboxed from slot 2, and the join point from slot 3.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedNaviMultiAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedNaviMultiAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		NaviController.applyModuleEnabled((NaviController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
