package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class OverlaySetSendListenerInvoker extends f.a.b.b.a_2 {

	public OverlaySetSendListenerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object f(Object[] data1) {
		// Slot order is controller, argument, JoinPoint; data1 is not read and null is always
		// returned.
		Object[] as = this.a;
		OverlaySetController.sendListenerBody((OverlaySetController)as[0], f.a.b.b.e_2.l(as[1]), (JoinPoint) as[2]);
		return null;
	}
}
