package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedMapHeadingAction extends f.a.b.b.a_2 {
	public ProceedMapHeadingAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Expects controller, heading value and join point by position. Always returns null.
		MapController.applyHeading((MapController) state[0], f.a.b.b.e_2.j(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
