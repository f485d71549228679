package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class FillCurrentCityInvoker extends a_2 {

	public FillCurrentCityInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is CurrentCityController then join point. A wrong type in either slot
		// throws ClassCastException.
		Object[] state = this.a;
		CurrentCityController.__proceed_fillCurrentCityBody((CurrentCityController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
