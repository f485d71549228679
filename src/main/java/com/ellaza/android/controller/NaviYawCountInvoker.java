/*
 * An around closure that reads a NaviController and a join point from its state, calls
 * incrementYawCount with them, and always returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NaviYawCountInvoker extends AroundClosure {
	public NaviYawCountInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		NaviController controller = (NaviController) this.state[0];
		JoinPoint joinPoint = (JoinPoint) this.state[1];
		NaviController.incrementYawCount(controller, joinPoint);
			return null;
	}
}
