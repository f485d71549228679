package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SetPoiMarkTypeInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SetPoiMarkTypeInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, then a value, then the join point. The args parameter is
		// ignored.
		AnnotationPanelController.setPoiMarkTypeAdvice((AnnotationPanelController)this.state[0]
			, org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (JoinPoint)this.state[2]);
		return null;
	}
}
