package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 NaviDataController.doSendVerifyCodeRequest
 */
public class DoSendVerifyCodeRequestInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public DoSendVerifyCodeRequestInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		// Slot order must match the packing order: controller, two strings, then the JoinPoint value;
		// always returns null.
		NaviDataController.doSendVerifyCodeRequest((NaviDataController) state[0], (String) state[1], (String) state[2],
				(JoinPoint) state[3]);
		return null;
	}
}
