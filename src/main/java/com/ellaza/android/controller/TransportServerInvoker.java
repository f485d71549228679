package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class TransportServerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public TransportServerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Two slots only, the controller and then the JoinPoint; args is not read and null is
		// returned.
		TransportServerController.clearTargetStatusImpl((TransportServerController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
