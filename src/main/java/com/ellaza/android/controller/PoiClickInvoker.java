package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class PoiClickInvoker extends AroundClosure {

	public PoiClickInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Only slot 0, the controller, and slot 1, the join point, are read. Args is unused.
		SearchPoiController._auto__proceed_poiClickAdvice((SearchPoiController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
