package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ForceUpdateIfLocatedInvoker extends a_2 {

	public ForceUpdateIfLocatedInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 must hold a LocationController and slot 1 the join point. Args is ignored.
		Object[] state = this.a;
		LocationController._auto__proceed_forceUpdateIfLocated((LocationController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
