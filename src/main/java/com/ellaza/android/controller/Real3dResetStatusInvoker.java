/*
 * Around-advice closure whose run passes the stored controller and join point to
 * Real3dController.resetStatus and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class Real3dResetStatusInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public Real3dResetStatusInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		Real3dController.resetStatus((Real3dController) state[0], (JoinPoint) state[1]);
		return null;
	}

}
