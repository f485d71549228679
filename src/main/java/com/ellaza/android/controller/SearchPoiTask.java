package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class SearchPoiTask extends AroundClosure {

	public SearchPoiTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// state[1] goes through e_2.l and state[3] through e_2.b; state[0] is the controller,
		// state[2] the Poi, state[4] the join point.
		SearchPoiController.applyFocusPoi((com.ellaza.android.controller.SearchPoiController) this.state[0], f.a.b.b.e_2.l(this.state[1]), (com.ellaza.android.query.bean.Poi) this.state[2], f.a.b.b.e_2.b(this.state[3]), (org.aspectj.lang.JoinPoint) this.state[4]);
		return null;
	}
}
