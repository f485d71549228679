/*
 * An around closure for SearchPoiController.applyFlag. It reads the controller, a boolean flag
 * unboxed with Conversions and the join point from its state, then makes the call and returns
 * null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SearchPoiApplyFlagInvoker extends AroundClosure {
	public SearchPoiApplyFlagInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		SearchPoiController controller = (SearchPoiController) this.state[0];
		boolean flag = Conversions.booleanValue(this.state[1]);
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		SearchPoiController.applyFlag(controller, flag, joinPoint);
			return null;
	}
}
