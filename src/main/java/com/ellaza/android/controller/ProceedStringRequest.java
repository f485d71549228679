/*
 * Around closure that calls AdController.requestConfig with the controller, String and join point
 * from state slots 0 to 2.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedStringRequest extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedStringRequest(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		AdController.requestConfig((AdController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
