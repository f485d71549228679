package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserStart extends f.a.b.b.a_2 {
	public ProceedGroupUserStart(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Expects only the controller and the join point. Always returns null.
		GroupUserController.sendGroupChangeEvent((GroupUserController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
