package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SubmitEventInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SubmitEventInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, then a value, then the join point.
		SynController.invokeSubmitEvent((SynController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
