package com.ellaza.android.controller;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 NaviDataController.doSendVerifyCodeRequest
 */
public class DoSendVerifyCodeRequestInvoker extends f.a.b.b.a_2 {

	
	public DoSendVerifyCodeRequestInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order: controller, two strings, then the c_2 value;
		// always returns null.
		NaviDataController.doSendVerifyCodeRequest((NaviDataController) a[0], (String) a[1], (String) a[2],
				(c_2) a[3]);
		return null;
	}
}
