package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, join point}; any other order breaks the casts.
 */
public class FavoritesInvokeJ extends f.a.b.b.a_2{

	public FavoritesInvokeJ(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		FavoritesController.unregisterSync((FavoritesController) state[0], (JoinPoint) state[1]);
		return null;
	}

}
