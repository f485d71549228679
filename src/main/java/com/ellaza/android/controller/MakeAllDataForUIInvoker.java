package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MakeAllDataForUIInvoker extends f.a.b.b.a_2 {
	public MakeAllDataForUIInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The args parameter is ignored. this.a holds the controller, then the join point.
		DownloadDataController.makeAllDataForUIBody((DownloadDataController)this.a[0]
			, (JoinPoint)this.a[1]);
		return null;
	}
}
