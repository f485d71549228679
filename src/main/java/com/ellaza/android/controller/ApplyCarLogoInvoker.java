/*
 * Around-advice closure whose run passes its stored controller, logo string and join point to
 * NaviController.applyCarLogo and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ApplyCarLogoInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public ApplyCarLogoInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		NaviController.applyCarLogo((NaviController) state[0], (String) state[1],  (JoinPoint) state[2]);
		return null;
	}

}
