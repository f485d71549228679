/*
 * A closure whose run calls NaviStatusController.exitApplication with the controller and join
 * point stored in its state array, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NaviStatusExitInvocation extends AroundClosure {
	public NaviStatusExitInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		NaviStatusController.exitApplication((NaviStatusController) state[0],
				(JoinPoint) state[1]);
		return null;
	}
}
