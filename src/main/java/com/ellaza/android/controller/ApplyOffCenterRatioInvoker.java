package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyOffCenterRatioInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ApplyOffCenterRatioInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, two values in a[1] and a[2], then the join point.
		MapController.applyOffCenterRatio((MapController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.floatValue(this.state[1]), org.aspectj.runtime.internal.Conversions.floatValue(this.state[2]), (JoinPoint)this.state[3]);
		return null;
	}
}
