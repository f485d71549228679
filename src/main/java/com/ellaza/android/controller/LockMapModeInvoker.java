/*
 * Around-advice closure whose run passes the stored controller, LockMapMode value and join point
 * to MapController.lockMapModeBody, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

import org.aspectj.lang.JoinPoint;

public class LockMapModeInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public LockMapModeInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		MapController.lockMapModeBody((MapController) state[0], (LockMapMode) state[1], (JoinPoint) state[2]);
		return null;
	}
}
