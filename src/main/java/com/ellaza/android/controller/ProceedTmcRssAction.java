package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedTmcRssAction extends f.a.b.b.a_2 {
	public ProceedTmcRssAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Expects the controller and then the join point. Always returns null.
		TMCRssController.simulateStageRouteInfoBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
