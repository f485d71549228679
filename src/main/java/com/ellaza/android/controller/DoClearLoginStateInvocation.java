package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class DoClearLoginStateInvocation extends AroundClosure {

	public DoClearLoginStateInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {

		// Slot 0 is the controller and slot 1 the JoinPoint value, as doClearLoginState expects.
		UserController st = (UserController) state[0];
		JoinPoint jp = (JoinPoint) state[1];
		UserController.doClearLoginState(st, jp);
		return null;
	}
}
