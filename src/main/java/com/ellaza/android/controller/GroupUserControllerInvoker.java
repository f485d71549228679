package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class GroupUserControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public GroupUserControllerInvoker(Object[] data) {
		super(data);
	}
 
	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Reads the GroupUserController and the JoinPoint; the caller always gets null back.
		GroupUserController.exitGroupNaviModule((GroupUserController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
