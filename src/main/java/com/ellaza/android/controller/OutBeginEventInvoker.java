package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class OutBeginEventInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public OutBeginEventInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Arguments come only from the stored array, never from args; slot 2 must hold the
		// JoinPoint.
		OutBeginController.handleOutsideCall((OutBeginController)state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
