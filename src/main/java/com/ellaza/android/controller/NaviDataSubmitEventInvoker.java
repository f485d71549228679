package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class NaviDataSubmitEventInvoker extends AroundClosure {

	public NaviDataSubmitEventInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Index 1 holds a boxed long, which Conversions.intValue unboxes before the call.
		NaviDataController.doSubmitEvent((NaviDataController) state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
		return null;
	}
}
