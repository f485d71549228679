package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class EnsureElectronEyeActiveInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public EnsureElectronEyeActiveInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// The values come from this.state in order: the controller, then the join point.
		PlaceController.ensureElectronEyeActive((PlaceController)this.state[0]
			, (JoinPoint)this.state[1]);
		return null;
	}
}
