package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, value, join point}; slot order must match the casts.
 */
public class VerifyInvokeS1 extends f.a.b.b.a_2{

	public VerifyInvokeS1(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		UserController.doSetNeedLoadUserDetail((UserController) state[0], f.a.b.b.e_2.b(state[1]), (JoinPoint) state[2]);
		return null;
	}

}
