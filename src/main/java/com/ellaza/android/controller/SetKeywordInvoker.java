package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SetKeywordInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SetKeywordInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// This reads this.state rather than args: the controller first, then the join point.
		SearchPoiController.setKeywordBody((SearchPoiController)this.state[0]
			, (JoinPoint)this.state[1]);
		return null;
	}
}
