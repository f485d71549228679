/*
 * Around-advice closure whose run ignores its own arguments, passes the stored LocationController
 * and join point to applyLocationMode, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationControllerCall extends AroundClosure {
	public LocationControllerCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
        LocationController.applyLocationMode((LocationController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
