/*
 * Around closure that calls NaviController.setNaviMode with the controller from slot 0, an int
 * unboxed from slot 1 and the join point from slot 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedNaviModeAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedNaviModeAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		NaviController.setNaviMode((NaviController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
