package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class SetOutOfRangeTask extends AroundClosure {

	public SetOutOfRangeTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {

		// Slots 1 and 3 go through Conversions.intValue inline, and the call still passes slots 0 to 4 in order.
		SearchPoiController st = (SearchPoiController) state[0];
		Poi poi = (Poi) state[2];
		JoinPoint jp = (JoinPoint) state[4];
		SearchPoiController.setOutOfRangePoi(st, Conversions.intValue(state[1]), poi, Conversions.intValue(state[3]), jp);
		return null;
	}
}
