package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class GroupUserControllerInvoker extends f.a.b.b.a_2 {

	public GroupUserControllerInvoker(Object[] data) {
		super(data);
	}
 
	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object f(Object[] data1) {
		// Reads the GroupUserController and the JoinPoint; the caller always gets null back.
		Object[] as = this.a;
		GroupUserController.exitGroupNaviModule((GroupUserController)as[0], (JoinPoint) as[1]);
		return null;
	}
}
