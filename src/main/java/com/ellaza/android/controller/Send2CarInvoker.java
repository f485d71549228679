package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class Send2CarInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public Send2CarInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 0 must be a Send2CarAndLastMileController; any other type throws
		// ClassCastException.
		Send2CarAndLastMileController.send2CarWovenBody((Send2CarAndLastMileController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
