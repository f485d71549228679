/*
 * Run ignores its own arguments and forwards the stored state instead: slot 0 must hold the
 * controller and slot 1 the JoinPoint. It always returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 TMCRssController.checkDefaultRssBody
 */
public class CheckDefaultRssBodyInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public CheckDefaultRssBodyInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		TMCRssController.checkDefaultRssBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
