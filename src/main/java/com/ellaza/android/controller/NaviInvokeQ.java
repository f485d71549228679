package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, join point}; any other order breaks the casts.
 */
public class NaviInvokeQ extends org.aspectj.runtime.internal.AroundClosure{

	public NaviInvokeQ(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		IllegalInfoController.showPanelIfPoi((IllegalInfoController) state[0], (JoinPoint) state[1]);
		return null;
	}
	

}
