/*
 * Closure that takes a CityController, a PoiCity, a boxed boolean and a join point from its state
 * array, runs switchCity, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;

import org.aspectj.lang.JoinPoint;

public class CitySwitchInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public CitySwitchInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		CityController.switchCity((CityController)this.state[0]
			, (PoiCity)this.state[1], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (JoinPoint)this.state[3]);
		return null;
	}
}
