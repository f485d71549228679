package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class DownloadDataInitInvoker extends f.a.b.b.a_2 {
	public DownloadDataInitInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, then the value, then the join point, in that order.
		DownloadDataController.initBody((DownloadDataController)this.a[0]
			, f.a.b.b.e_2.b(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
