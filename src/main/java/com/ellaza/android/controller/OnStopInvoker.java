package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class OnStopInvoker extends AroundClosure {

	public OnStopInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored CurrentCityController sits in slot 0 and the join point in slot 1. Args plays
		// no part.
		CurrentCityController.__proceed_onStopBody((CurrentCityController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
