/*
 * Around closure that calls NaviStatusController.resumeNaviPage with the controller from state
 * slot 0 and the join point from slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedNaviStatusAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedNaviStatusAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		NaviStatusController.resumeNaviPage((NaviStatusController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
