package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class SetEndPoiLocationInvoker extends f.a.b.b.a_2 {
	public SetEndPoiLocationInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, the Poi, then the join point. The args parameter is
		// ignored.
		OutCallActionController.setEndPoiLocation((OutCallActionController)this.a[0]
			, (Poi)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
