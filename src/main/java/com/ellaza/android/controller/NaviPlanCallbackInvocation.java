/*
 * A closure whose run passes the controller, a PlanInfoCallback and the join point from its state
 * array, in that order, to NaviController.setPlanCallbackRef, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NaviPlanCallbackInvocation  extends AroundClosure{
	public NaviPlanCallbackInvocation(Object[] arg) {
		super(arg);
	}
	@Override
	public Object run(Object[] arg) {
		NaviController.setPlanCallbackRef((NaviController) state[0],
				(com.ellaza.android.controller.NaviController.PlanInfoCallback) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
