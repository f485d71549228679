package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class WovenControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public WovenControllerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] data1) {
		// Only two slots are read, the WovenController and the JoinPoint; data1 is not read.
		WovenController.wovenBody((WovenController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
