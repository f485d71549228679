package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class RequestAuthCodeByAccountInvoker extends AroundClosure {

	public RequestAuthCodeByAccountInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, account string, then join point. A null string passes
		// through the cast unchanged.
		NaviDataController._auto__proceed_doRequestAuthCodeByAccount((NaviDataController)state[0], (java.lang.String)state[1], (JoinPoint)state[2]);
		return null;
	}

}
