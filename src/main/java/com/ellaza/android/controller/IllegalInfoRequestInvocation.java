/*
 * A closure whose run calls IllegalInfoController.scheduleIllegalInfoRequest with the controller
 * and join point stored in its state array, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IllegalInfoRequestInvocation extends AroundClosure {
	public IllegalInfoRequestInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		IllegalInfoController.scheduleIllegalInfoRequest((IllegalInfoController) state[0],
				 (JoinPoint) state[1]);
		return null;
	}
}
