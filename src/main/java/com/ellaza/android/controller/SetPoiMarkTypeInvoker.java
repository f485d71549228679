package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SetPoiMarkTypeInvoker extends f.a.b.b.a_2 {
	public SetPoiMarkTypeInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, then a value, then the join point. The args parameter is
		// ignored.
		AnnotationPanelController.setPoiMarkTypeAdvice((AnnotationPanelController)this.a[0]
			, f.a.b.b.e_2.l(this.a[1]), (JoinPoint)this.a[2]);
		return null;
	}
}
