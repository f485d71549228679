/*
 * Around closure that calls TMCRssController.simulateStageRouteInfoBody with the controller from
 * slot 0 and the join point from slot 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedTmcRssAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedTmcRssAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		TMCRssController.simulateStageRouteInfoBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
