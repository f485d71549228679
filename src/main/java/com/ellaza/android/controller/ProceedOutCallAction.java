/*
 * Around closure that calls OutCallActionController.checkLocationAndShowPoi with the controller in
 * state slot 0 and the join point in slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedOutCallAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedOutCallAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		OutCallActionController.checkLocationAndShowPoi((OutCallActionController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
