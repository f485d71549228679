package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ForceUpdateIfLocatedInvoker extends AroundClosure {

	public ForceUpdateIfLocatedInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot 0 must hold a LocationController and slot 1 the join point. Args is ignored.
		LocationController._auto__proceed_forceUpdateIfLocated((LocationController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
