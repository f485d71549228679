/*
 * An around closure that reads a CityLimitController and a join point from state slots 0 and 1,
 * calls CityLimitController.refreshRegulations with them, and always returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupControllerInvoker extends AroundClosure {
	public GroupControllerInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CityLimitController controller = (CityLimitController) this.state[0];
		JoinPoint joinPoint = (JoinPoint) this.state[1];
		CityLimitController.refreshRegulations(controller, joinPoint);
			return null;
	}
}
