/*
 * Around closure that returns the value of OutBeginController.getDefaultTypeName, called with its
 * stored controller and join point, rather than null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class ReturningTask extends AroundClosure {

	public ReturningTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		return OutBeginController.getDefaultTypeName((com.ellaza.android.controller.OutBeginController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
	}
}
