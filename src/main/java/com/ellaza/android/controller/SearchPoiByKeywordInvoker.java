package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SearchPoiByKeywordInvoker extends a_2 {

	public SearchPoiByKeywordInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Only two stored slots are read, controller then join point. The args parameter is
		// ignored.
		Object[] state = this.a;
		OutCallActionController._auto__proceed_searchPoiByKeyword((OutCallActionController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
