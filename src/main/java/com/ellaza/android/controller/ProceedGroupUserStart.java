/*
 * Around closure that calls GroupUserController.sendGroupChangeEvent with the controller from
 * state slot 0 and the join point from slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserStart extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedGroupUserStart(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController.sendGroupChangeEvent((GroupUserController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
