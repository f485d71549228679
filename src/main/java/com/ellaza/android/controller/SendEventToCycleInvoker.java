package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SendEventToCycleInvoker extends f.a.b.b.a_2 {
	public SendEventToCycleInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The values come from this.a: the controller, a value, then the join point.
		AdController.sendEventToCycle((AdController)this.a[0]
			, f.a.b.b.e_2.l(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
