package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SearchPoiControllerWovenBodyInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public SearchPoiControllerWovenBodyInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Expects two slots, the SearchPoiController and then the JoinPoint; args is not read.
		SearchPoiController.searchPoiWovenBody((SearchPoiController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
