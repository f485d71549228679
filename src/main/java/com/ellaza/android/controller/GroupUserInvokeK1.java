package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, join point}; any other order breaks the casts.
 */
public class GroupUserInvokeK1 extends f.a.b.b.a_2{

	public GroupUserInvokeK1(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		GroupUserController.scheduleGroupRefresh((GroupUserController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
