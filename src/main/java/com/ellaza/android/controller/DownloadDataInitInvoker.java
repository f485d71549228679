package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class DownloadDataInitInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public DownloadDataInitInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, then the value, then the join point, in that order.
		DownloadDataController.initBody((DownloadDataController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
