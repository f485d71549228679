package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyArriveDesInvoker extends f.a.b.b.a_2 {
	public ApplyArriveDesInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a must hold the controller, then the value, then the join point.
		GroupUserController.applyArriveDes((GroupUserController)this.a[0]
			, f.a.b.b.e_2.b(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
