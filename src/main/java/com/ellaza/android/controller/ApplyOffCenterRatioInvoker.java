package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyOffCenterRatioInvoker extends f.a.b.b.a_2 {
	public ApplyOffCenterRatioInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, two values in a[1] and a[2], then the join point.
		MapController.applyOffCenterRatio((MapController)this.a[0]
			, f.a.b.b.e_2.j(this.a[1]), f.a.b.b.e_2.j(this.a[2]), (JoinPoint)this.a[3]);
		return null;
	}
}
