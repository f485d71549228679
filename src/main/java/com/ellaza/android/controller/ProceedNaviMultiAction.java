package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedNaviMultiAction extends f.a.b.b.a_2 {
	public ProceedNaviMultiAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Four entries: controller, module value, enabled flag, join point. Returns null.
		NaviController.applyModuleEnabled((NaviController) state[0], f.a.b.b.e_2.l(state[1]), f.a.b.b.e_2.b(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
