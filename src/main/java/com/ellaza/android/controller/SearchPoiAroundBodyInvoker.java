package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 SearchPoiController.aroundBody
 */
public class SearchPoiAroundBodyInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public SearchPoiAroundBodyInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		// Slot order must match the packing order: controller, keyword string, JoinPoint value; always
		// returns null.
		SearchPoiController.aroundBody((SearchPoiController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
