/*
 * Around closure that unboxes state slot 1 with Conversions.booleanValue and calls
 * ExpandCrossroadController.updateExpandShow with it, the controller in slot 0 and the join point
 * in slot 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedExpandCrossroadFlag extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedExpandCrossroadFlag(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		ExpandCrossroadController.updateExpandShow((ExpandCrossroadController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
