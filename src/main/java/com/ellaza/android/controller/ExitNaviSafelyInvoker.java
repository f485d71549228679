package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

import org.aspectj.lang.JoinPoint;

public class ExitNaviSafelyInvoker extends f.a.b.b.a_2 {
	public ExitNaviSafelyInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a must hold the controller, an ExitNaviConfig, then the join point, in that order.
		ExitNaviController.exitNaviSafely((ExitNaviController)this.a[0]
			, (ExitNaviConfig)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
