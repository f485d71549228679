package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class RouteToHomeInvoker extends f.a.b.b.a_2 {
	public RouteToHomeInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The order is fixed: the controller, the Poi, then the join point in a[2].
		OutBeginController.routeToHome((OutBeginController)this.a[0]
			, (Poi)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
