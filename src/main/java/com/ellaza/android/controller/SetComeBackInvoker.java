/*
 * Around-advice closure whose run casts the second state entry to Boolean, without unboxing, and
 * passes it to FavoritesController.setComeBackAdvice.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SetComeBackInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public SetComeBackInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		FavoritesController.setComeBackAdvice((FavoritesController) state[0], (Boolean) state[1], (JoinPoint) state[2]);
		return null;
	}
}
