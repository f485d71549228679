/*
 * Around closure that calls GroupUserController.handleGroupBreakUp with the controller, String, a
 * boolean unboxed from slot 2, and the join point from slot 3, ignoring run's arguments.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserFlag extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedGroupUserFlag(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController.handleGroupBreakUp((GroupUserController) state[0], (String) state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
		return null;
	}
}
