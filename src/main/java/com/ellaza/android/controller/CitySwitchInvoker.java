package com.ellaza.android.controller;

import com.ellaza.android.query.bean.PoiCity;

import org.aspectj.lang.JoinPoint;

public class CitySwitchInvoker extends f.a.b.b.a_2 {
	public CitySwitchInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// The order matches the state array in CityController.setCurrentCity(PoiCity, boolean):
		// this, city, flag, join point.
		CityController.switchCity((CityController)this.a[0]
			, (PoiCity)this.a[1], f.a.b.b.e_2.b(this.a[2]), (JoinPoint)this.a[3]);
		return null;
	}
}
