package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, value, join point}; order must match the casts.
 */
public class NetworkInvokeQ extends f.a.b.b.a_2{

	public NetworkInvokeQ(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		NaviController.applyCarScale((NaviController) state[0], f.a.b.b.e_2.j(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
