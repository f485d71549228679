/*
 * An around closure that reads a NaviStatusController and a join point from state slots 0 and 1,
 * calls startSimulationBody, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NaviSimulationInvoker extends AroundClosure {
	public NaviSimulationInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		NaviStatusController controller = (NaviStatusController) this.state[0];
		JoinPoint joinPoint = (JoinPoint) this.state[1];
		NaviStatusController.startSimulationBody(controller, joinPoint);
			return null;
	}
}
