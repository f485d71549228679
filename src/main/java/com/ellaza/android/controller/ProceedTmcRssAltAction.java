/*
 * Around closure that calls TMCRssController.simulateBody with the controller from state slot 0
 * and the join point from slot 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedTmcRssAltAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedTmcRssAltAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		TMCRssController.simulateBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
