package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class OutBeginEventInvoker extends f.a.b.b.a_2 {

	public OutBeginEventInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object f(Object[] data1) {
		// Arguments come only from the stored array, never from data1; slot 2 must hold the
		// JoinPoint.
		Object[] as = this.a;
		OutBeginController.handleOutsideCall((OutBeginController)as[0], f.a.b.b.e_2.b(as[1]), (JoinPoint) as[2]);
		return null;
	}
}
