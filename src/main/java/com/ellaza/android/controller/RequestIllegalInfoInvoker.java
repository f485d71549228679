package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class RequestIllegalInfoInvoker extends a_2 {

	public RequestIllegalInfoInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 must hold an IllegalInfoController and slot 1 the join point, or the cast throws
		// ClassCastException.
		Object[] state = this.a;
		IllegalInfoController.__proceed_requestIllegalInfoIfReady((IllegalInfoController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
