package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, value, join point}; slot order must match the casts.
 */
public class InvokeRouteS0 extends f.a.b.b.a_2{

	public InvokeRouteS0(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		DownloadStateController.notifyStateChangeBody((DownloadStateController) state[0], f.a.b.b.e_2.l(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
