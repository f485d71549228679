package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PlaceControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public PlaceControllerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Two slots, the PlaceController and then the JoinPoint; nothing is taken from args.
		PlaceController.applySendEyeChange((PlaceController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
