package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SearchPoiByKeywordInvoker extends AroundClosure {

	public SearchPoiByKeywordInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Only two stored slots are read, controller then join point. The args parameter is
		// ignored.
		OutCallActionController._auto__proceed_searchPoiByKeyword((OutCallActionController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
