package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class StopNaviInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public StopNaviInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// The args parameter is unused. this.state holds the controller, then the join point.
		NaviController.stopNavi((NaviController)this.state[0]
			, (JoinPoint)this.state[1]);
		return null;
	}
}
