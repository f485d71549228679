package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ToggleForegroundServiceInvoker extends AroundClosure {

	public ToggleForegroundServiceInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, flag, then join point. The args parameter passed to f is
		// never read.
		NaviController._proceed_toggleForegroundService((NaviController)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
		return null;
	}

}
