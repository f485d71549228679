package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class EnsureElectronEyeActiveInvoker extends f.a.b.b.a_2 {
	public EnsureElectronEyeActiveInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The values come from this.a in order: the controller, then the join point.
		PlaceController.ensureElectronEyeActive((PlaceController)this.a[0]
			, (JoinPoint)this.a[1]);
		return null;
	}
}
