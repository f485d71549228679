package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedIllegalInfoAction extends f.a.b.b.a_2 {
	public ProceedIllegalInfoAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Reads the controller and then the join point by index. The result is always null.
		IllegalInfoController.sendIllegalPanelOperationEvent((IllegalInfoController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
