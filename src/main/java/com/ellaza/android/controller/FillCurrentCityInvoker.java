package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class FillCurrentCityInvoker extends AroundClosure {

	public FillCurrentCityInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is CurrentCityController then join point. A wrong type in either slot
		// throws ClassCastException.
		CurrentCityController.__proceed_fillCurrentCityBody((CurrentCityController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
