/*
 * Around closure that calls GroupUserController.uploadGroupLocation with the controller, String,
 * long unboxed from slot 2, NdsPoint and join point, taken from state slots 0 to 4; returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.mapdal.NdsPoint;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserNdsPoint extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedGroupUserNdsPoint(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController.uploadGroupLocation((GroupUserController) state[0], (String) state[1], org.aspectj.runtime.internal.Conversions.longValue(state[2]), (NdsPoint) state[3], (JoinPoint) state[4]);
		return null;
	}
}
