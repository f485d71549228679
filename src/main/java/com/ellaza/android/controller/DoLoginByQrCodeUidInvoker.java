package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * AspectJ 环绕通知闭包，转调 NaviDataController.doLoginByQrCodeUid
 */
public class DoLoginByQrCodeUidInvoker extends org.aspectj.runtime.internal.AroundClosure {

	
	public DoLoginByQrCodeUidInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object run(Object[] args) {
		// Slot order must match the packing order: controller, uid string, JoinPoint value; always
		// returns null.
		NaviDataController.doLoginByQrCodeUid((NaviDataController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
