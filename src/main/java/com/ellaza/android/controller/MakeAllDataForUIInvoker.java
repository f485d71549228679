package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class MakeAllDataForUIInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public MakeAllDataForUIInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// The args parameter is ignored. this.state holds the controller, then the join point.
		DownloadDataController.makeAllDataForUIBody((DownloadDataController)this.state[0]
			, (JoinPoint)this.state[1]);
		return null;
	}
}
