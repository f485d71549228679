package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyArriveDesInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ApplyArriveDesInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state must hold the controller, then the value, then the join point.
		GroupUserController.applyArriveDes((GroupUserController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
