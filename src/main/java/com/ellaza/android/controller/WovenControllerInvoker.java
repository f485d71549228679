package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class WovenControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public WovenControllerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Only two slots are read, the WovenController and the JoinPoint; args is not read.
		WovenController.wovenBody((WovenController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
