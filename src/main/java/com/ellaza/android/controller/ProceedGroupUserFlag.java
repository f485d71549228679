package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserFlag extends f.a.b.b.a_2 {
	public ProceedGroupUserFlag(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Four entries read by position: controller, string, flag, join point. Returns null.
		GroupUserController.handleGroupBreakUp((GroupUserController) state[0], (String) state[1], f.a.b.b.e_2.b(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
