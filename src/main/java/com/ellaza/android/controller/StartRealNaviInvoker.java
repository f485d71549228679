/*
 * Around-advice closure whose run passes the stored controller and join point to
 * NaviStatusController.startRealNavi and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class StartRealNaviInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public StartRealNaviInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		NaviStatusController.startRealNavi((NaviStatusController) state[0], (JoinPoint) state[1]);
		return null;
	}

}
