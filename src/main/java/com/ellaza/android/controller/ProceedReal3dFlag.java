/*
 * Around closure that calls Real3dController.applyEnable with the controller, a boolean unboxed
 * from slot 1 and the join point; updateEnable builds its state in exactly that order.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedReal3dFlag extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedReal3dFlag(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		Real3dController.applyEnable((Real3dController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
