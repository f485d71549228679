/*
 * Around closure that calls ExpandCrossroadController.setExpandShowFlag with the controller from
 * state slot 0, the boolean unboxed from slot 1 and the join point from slot 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedExpandCrossroadFlagAlt extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedExpandCrossroadFlagAlt(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		ExpandCrossroadController.setExpandShowFlag((ExpandCrossroadController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
