package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedStringRequest extends f.a.b.b.a_2 {
	public ProceedStringRequest(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Expects controller, string and join point by position. Always returns null.
		AdController.requestConfig((AdController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
