/*
 * Run ignores its own arguments and forwards the stored state instead: slot 0 must hold the
 * controller and slot 1 the JoinPoint. It always returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 OutCallActionController.showPoiDetails
 */
public class ShowPoiDetailsInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public ShowPoiDetailsInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		OutCallActionController.showPoiDetails((OutCallActionController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
