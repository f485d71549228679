package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class LoadHistoryListInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public LoadHistoryListInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// The args parameter is unused. this.state holds the controller, then the join point.
		IllegalInfoController.loadHistoryList((IllegalInfoController)this.state[0]
			, (JoinPoint)this.state[1]);
		return null;
	}
}
