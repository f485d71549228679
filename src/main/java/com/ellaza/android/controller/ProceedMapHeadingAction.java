/*
 * Around closure that calls MapController.applyHeading with the controller from slot 0, a float
 * unboxed from slot 1 and the join point from slot 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedMapHeadingAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedMapHeadingAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		MapController.applyHeading((MapController) state[0], org.aspectj.runtime.internal.Conversions.floatValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
