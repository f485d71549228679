package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SendEventToCycleInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SendEventToCycleInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// The values come from this.state: the controller, a value, then the join point.
		AdController.sendEventToCycle((AdController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
