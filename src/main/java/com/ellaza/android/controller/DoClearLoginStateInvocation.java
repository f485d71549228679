package com.ellaza.android.controller;

import f.a.b.b.a_2;

import org.aspectj.lang.c_2;

public class DoClearLoginStateInvocation extends a_2 {

	public DoClearLoginStateInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		Object[] invocationArgs = this.a;

		// Slot 0 is the controller and slot 1 the c_2 value, as doClearLoginState expects.
		UserController st = (UserController) invocationArgs[0];
		c_2 jp = (c_2) invocationArgs[1];
		UserController.doClearLoginState(st, jp);
		return null;
	}
}
