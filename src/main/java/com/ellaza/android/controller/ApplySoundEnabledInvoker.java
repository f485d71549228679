package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplySoundEnabledInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ApplySoundEnabledInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, then the value, then the join point, in that order.
		NaviController.applySoundEnabled((NaviController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
