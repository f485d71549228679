/*
 * Around closure that calls SearchPoiController.clearAllBody with the controller from state slot 0
 * and the join point from slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedSearchPoiAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedSearchPoiAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		SearchPoiController.clearAllBody((SearchPoiController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
