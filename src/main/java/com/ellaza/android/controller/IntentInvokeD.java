package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, join point}; any other order breaks the casts.
 */
public class IntentInvokeD extends f.a.b.b.a_2{

	public IntentInvokeD(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		OutCallAnalysisController.callAnalysisWithPendingIntent((OutCallAnalysisController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
