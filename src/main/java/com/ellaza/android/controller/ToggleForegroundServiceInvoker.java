package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class ToggleForegroundServiceInvoker extends a_2 {

	public ToggleForegroundServiceInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is controller, flag, then join point. The args parameter passed to f is
		// never read.
		Object[] state = this.a;
		NaviController._proceed_toggleForegroundService((NaviController)state[0], e_2.b(state[1]), (JoinPoint)state[2]);
		return null;
	}

}
