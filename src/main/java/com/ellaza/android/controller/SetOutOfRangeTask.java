package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

import org.aspectj.lang.c_2;

public class SetOutOfRangeTask extends a_2 {

	public SetOutOfRangeTask(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		Object[] invocationArgs = this.a;

		// Slots 1 and 3 go through e_2.l inline, and the call still passes slots 0 to 4 in order.
		SearchPoiController st = (SearchPoiController) invocationArgs[0];
		Poi poi = (Poi) invocationArgs[2];
		c_2 jp = (c_2) invocationArgs[4];
		SearchPoiController.setOutOfRangePoi(st, e_2.l(invocationArgs[1]), poi, e_2.l(invocationArgs[3]), jp);
		return null;
	}
}
