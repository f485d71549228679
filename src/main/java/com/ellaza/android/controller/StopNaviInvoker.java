package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class StopNaviInvoker extends f.a.b.b.a_2 {
	public StopNaviInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The args parameter is unused. this.a holds the controller, then the join point.
		NaviController.stopNavi((NaviController)this.a[0]
			, (JoinPoint)this.a[1]);
		return null;
	}
}
