/*
 * Around-advice closure whose run unboxes the stored boolean and passes it with the controller and
 * join point to UserController.doSetNeedLoadUserDetail, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class DoSetNeedLoadUserDetailInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public DoSetNeedLoadUserDetailInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		UserController.doSetNeedLoadUserDetail((UserController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}

}
