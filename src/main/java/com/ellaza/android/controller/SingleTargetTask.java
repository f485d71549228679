/*
 * Around closure passing its stored NaviController and join point to disableMapFeatures; run
 * ignores its argument array and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class SingleTargetTask extends AroundClosure {

	public SingleTargetTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		NaviController.disableMapFeatures((com.ellaza.android.controller.NaviController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}
}
