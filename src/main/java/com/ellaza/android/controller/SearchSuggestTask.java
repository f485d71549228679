package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class SearchSuggestTask extends AroundClosure {

	public SearchSuggestTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// State holds the controller, a string, the Suggest, a second string, a value passed
		// through Conversions.booleanValue, and the join point, in that order.
		SearchController.querySuggest((com.ellaza.android.controller.SearchController) this.state[0], (java.lang.String) this.state[1], (com.ellaza.android.query.bean.Suggest) this.state[2], (java.lang.String) this.state[3], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[4]), (org.aspectj.lang.JoinPoint) this.state[5]);
		return null;
	}
}
