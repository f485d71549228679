/*
 * Around-advice closure whose run unboxes the stored int and passes it with the controller and
 * join point to IllegalInfoController.sendIllegalToastEventBody, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SendIllegalToastEventInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public SendIllegalToastEventInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		IllegalInfoController.sendIllegalToastEventBody((IllegalInfoController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (JoinPoint) state[2]);
		return null;
	}

}
