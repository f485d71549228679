/*
 * AspectJ around-closure that, when run, calls AnnotationPanelController.clearSearchPoisAdvice
 * with its stored controller and join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ClearSearchPoisInvoker extends AroundClosure {

	public ClearSearchPoisInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Both values come from the constructor array; the array given to run is ignored.
		AnnotationPanelController.clearSearchPoisAdvice((AnnotationPanelController) state[0], (JoinPoint)state[1]);
		return null;
	}
}
