package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class RequestIllegalInfoInvoker extends AroundClosure {

	public RequestIllegalInfoInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot 0 must hold an IllegalInfoController and slot 1 the join point, or the cast throws
		// ClassCastException.
		IllegalInfoController.__proceed_requestIllegalInfoIfReady((IllegalInfoController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
