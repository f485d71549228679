package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class NaviControllerOnExplorerChangedInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public NaviControllerOnExplorerChangedInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 0 is the NaviController, slot 1 its argument and slot 2 the JoinPoint; args is not
		// read.
		NaviController.onExplorerChanged((NaviController)state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
