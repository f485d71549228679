/*
 * A closure whose run ignores its own argument and calls AdController.applyMapActivity with the
 * controller, flag and join point stored in its state array.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdMapActivityInvocation extends AroundClosure  {
	public AdMapActivityInvocation(Object[] arg) {
		super(arg);
	}
	@Override
	public Object run(Object[] arg) {
		// State slots are cast by position (0 controller, 1 Boolean, 2 join point), so the array
		// given to the constructor must use that order.
		AdController.applyMapActivity((AdController) state[0], (Boolean) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
