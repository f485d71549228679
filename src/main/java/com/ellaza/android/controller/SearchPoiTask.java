package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class SearchPoiTask extends AroundClosure {

	public SearchPoiTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// state[1] goes through Conversions.intValue and state[3] through Conversions.booleanValue; state[0] is the controller,
		// state[2] the Poi, state[4] the join point.
		SearchPoiController.applyFocusPoi((com.ellaza.android.controller.SearchPoiController) this.state[0], org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), (com.ellaza.android.query.bean.Poi) this.state[2], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[3]), (org.aspectj.lang.JoinPoint) this.state[4]);
		return null;
	}
}
