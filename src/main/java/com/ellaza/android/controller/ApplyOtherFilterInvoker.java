package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ApplyOtherFilterInvoker extends a_2 {

	public ApplyOtherFilterInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is controller, the value handed to e_2.b, then join point. Nothing is
		// read from args.
		Object[] state = this.a;
		PlaceController.__auto__proceed_applyOtherFilter((PlaceController)state[0], e_2.b(state[1]), (JoinPoint)state[2]);
		return null;
	}

}
