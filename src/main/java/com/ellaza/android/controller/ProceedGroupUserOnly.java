/*
 * Around closure that calls GroupUserController.refreshGroupData with the controller from state
 * slot 0 and the join point from slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserOnly extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedGroupUserOnly(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController.refreshGroupData((GroupUserController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
