package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedNaviStatusAction extends f.a.b.b.a_2 {
	public ProceedNaviStatusAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Only the controller and the join point are read. Always returns null.
		NaviStatusController.resumeNaviPage((NaviStatusController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
