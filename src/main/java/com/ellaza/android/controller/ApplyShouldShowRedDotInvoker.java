/*
 * Around-advice closure whose run unboxes the stored boolean and passes it, with the controller
 * and join point, to Send2CarAndLastMileController.applyShouldShowRedDot; it returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyShouldShowRedDotInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public ApplyShouldShowRedDotInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		Send2CarAndLastMileController.applyShouldShowRedDot((Send2CarAndLastMileController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
