package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

import org.aspectj.lang.JoinPoint;

public class PrepareExitNaviInvoker extends f.a.b.b.a_2 {
	public PrepareExitNaviInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a must hold the controller, an ExitNaviConfig, then the join point, in that order.
		ExitNaviController.prepareExitNavi((ExitNaviController)this.a[0]
			, (ExitNaviConfig)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
