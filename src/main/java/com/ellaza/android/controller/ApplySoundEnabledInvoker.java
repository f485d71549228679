package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplySoundEnabledInvoker extends f.a.b.b.a_2 {
	public ApplySoundEnabledInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, then the value, then the join point, in that order.
		NaviController.applySoundEnabled((NaviController)this.a[0]
			, f.a.b.b.e_2.b(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
