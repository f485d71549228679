/*
 * AspectJ around-closure that, when run, calls ShowUpdateController.updateShowAdvice with its
 * stored controller and join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ShowUpdateInvoker extends AroundClosure {

	public ShowUpdateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The array given to run is not used.
		ShowUpdateController.updateShowAdvice((ShowUpdateController) state[0], (JoinPoint)state[1]);
		return null;
	}
}
