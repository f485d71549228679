/*
 * Closure that takes an OutBeginController, a Poi and a join point from its state array, calls
 * routeToCompany with them, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class RouteToCompanyInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public RouteToCompanyInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		OutBeginController.routeToCompany((OutBeginController)this.state[0]
			, (Poi)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
