package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class OverlaySetSendListenerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public OverlaySetSendListenerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot order is controller, argument, JoinPoint; args is not read and null is always
		// returned.
		OverlaySetController.sendListenerBody((OverlaySetController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
