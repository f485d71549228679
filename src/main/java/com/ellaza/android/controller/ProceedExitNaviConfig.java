package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

import org.aspectj.lang.JoinPoint;

public class ProceedExitNaviConfig extends f.a.b.b.a_2 {
	public ProceedExitNaviConfig(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// State holds the controller, the ExitNaviConfig and the join point, read by index.
		// Returns null.
		NaviStatusController.exitNaviFromGroup((NaviStatusController) state[0], (ExitNaviConfig) state[1], (JoinPoint) state[2]);
		return null;
	}
}
