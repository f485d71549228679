package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NaviControllerOnExplorerChangedInvoker extends f.a.b.b.a_2 {

	public NaviControllerOnExplorerChangedInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object f(Object[] data1) {
		// Slot 0 is the NaviController, slot 1 its argument and slot 2 the JoinPoint; data1 is not
		// read.
		Object[] as = this.a;
		NaviController.onExplorerChanged((NaviController)as[0], f.a.b.b.e_2.l(as[1]), (JoinPoint) as[2]);
		return null;
	}
}
