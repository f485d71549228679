package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedNaviModeAction extends f.a.b.b.a_2 {
	public ProceedNaviModeAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// The entries are controller, mode value and join point. The return value is always null.
		NaviController.setNaviMode((NaviController) state[0], f.a.b.b.e_2.l(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
