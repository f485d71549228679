package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class UserSendEventInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public UserSendEventInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Three slots: controller, one argument, JoinPoint; args is not read and null is
		// returned.
		UserController.doSendEvent((UserController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
