package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class SetEndPoiLocationInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SetEndPoiLocationInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, the Poi, then the join point. The args parameter is
		// ignored.
		OutCallActionController.setEndPoiLocation((OutCallActionController)this.state[0]
			, (Poi)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
