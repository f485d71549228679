package com.ellaza.android.controller;

import org.aspectj.lang.c_2;

/**
 * AspectJ 环绕通知闭包，转调 NaviDataController.doLoginByQrCodeUid
 */
public class DoLoginByQrCodeUidInvoker extends f.a.b.b.a_2 {

	
	public DoLoginByQrCodeUidInvoker(Object[] args){
		super(args);
	}

	
	@Override
	public Object f(Object[] args) {
		// Slot order must match the packing order: controller, uid string, c_2 value; always
		// returns null.
		NaviDataController.doLoginByQrCodeUid((NaviDataController) a[0], (String) a[1], (c_2) a[2]);
		return null;
	}
}
