package com.ellaza.android.controller;

import com.ellaza.android.page.search.SearchPageData;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, search page data, join point}; slot order must match the casts.
 */
public class SearchInvokeF extends f.a.b.b.a_2{

	public SearchInvokeF(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		OutBeginController.onSearchPurposeChosen((OutBeginController) state[0], (SearchPageData) state[1], (JoinPoint) state[2]);
		return null;
	}
}
