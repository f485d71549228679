package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SubmitEventInvoker extends f.a.b.b.a_2 {
	public SubmitEventInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, then a value, then the join point.
		SynController.invokeSubmitEvent((SynController)this.a[0]
			, f.a.b.b.e_2.l(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
