package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MakeDownloadDataListInvoker extends f.a.b.b.a_2 {
	public MakeDownloadDataListInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The args parameter is unused. this.a holds the controller, then the join point.
		DownloadDataController.makeDownloadDataListForUIBody((DownloadDataController)this.a[0]
			, (JoinPoint)this.a[1]);
		return null;
	}
}
