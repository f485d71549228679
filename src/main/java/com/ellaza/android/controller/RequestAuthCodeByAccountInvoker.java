package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class RequestAuthCodeByAccountInvoker extends a_2 {

	public RequestAuthCodeByAccountInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is controller, account string, then join point. A null string passes
		// through the cast unchanged.
		Object[] state = this.a;
		NaviDataController._auto__proceed_doRequestAuthCodeByAccount((NaviDataController)state[0], (java.lang.String)state[1], (JoinPoint)state[2]);
		return null;
	}

}
