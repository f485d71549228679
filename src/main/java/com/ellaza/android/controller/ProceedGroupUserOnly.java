package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserOnly extends f.a.b.b.a_2 {
	public ProceedGroupUserOnly(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Expects only two entries, the controller and then the join point. Always returns null.
		GroupUserController.refreshGroupData((GroupUserController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
