/*
 * AspectJ around-closure that, when run, calls RecorderController.resetRecorderImpl with the
 * controller and join point from its constructor.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RecorderResetInvoker extends AroundClosure {

	public RecorderResetInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The array given to run is ignored; only the stored state is used.
		RecorderController.resetRecorderImpl((RecorderController) state[0], (JoinPoint)state[1]);
		return null;
	}
}
