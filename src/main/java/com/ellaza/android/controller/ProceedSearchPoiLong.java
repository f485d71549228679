/*
 * Around closure that calls SearchPoiController.removeOutOfRangePoi with the controller, an int
 * unboxed from slot 1 by Conversions.intValue, and the join point from slot 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedSearchPoiLong extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedSearchPoiLong(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		SearchPoiController.removeOutOfRangePoi((SearchPoiController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
