/*
 * AspectJ around-closure that, when run, calls KeywordController.stopServerImpl with the
 * controller and join point from its constructor.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class KeywordStopServerInvoker extends AroundClosure {

	public KeywordStopServerInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The array given to run is ignored; only the stored state is used.
		KeywordController.stopServerImpl((KeywordController) state[0], (JoinPoint)state[1]);
		return null;
	}
}
