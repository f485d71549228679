/*
 * Around closure that calls IllegalInfoController.sendIllegalPanelOperationEvent with the
 * controller in state slot 0 and the join point in slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedIllegalInfoAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedIllegalInfoAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		IllegalInfoController.sendIllegalPanelOperationEvent((IllegalInfoController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
