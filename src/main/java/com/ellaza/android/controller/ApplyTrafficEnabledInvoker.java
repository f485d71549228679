package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyTrafficEnabledInvoker extends f.a.b.b.a_2 {
	public ApplyTrafficEnabledInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The order is fixed: controller in a[0], value in a[1], join point in a[2].
		MapController.applyTrafficEnabled((MapController)this.a[0]
			, f.a.b.b.e_2.b(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
