package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

import org.aspectj.lang.JoinPoint;

public class ExitNaviSafelyInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ExitNaviSafelyInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state must hold the controller, an ExitNaviConfig, then the join point, in that order.
		ExitNaviController.exitNaviSafely((ExitNaviController)this.state[0]
			, (ExitNaviConfig)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
