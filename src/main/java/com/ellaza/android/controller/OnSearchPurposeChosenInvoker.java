/*
 * Around-advice closure whose run casts its stored state to the controller, SearchPageData and
 * join point, calls OutBeginController.onSearchPurposeChosen and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.page.search.SearchPageData;

import org.aspectj.lang.JoinPoint;

public class OnSearchPurposeChosenInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public OnSearchPurposeChosenInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		OutBeginController.onSearchPurposeChosen((OutBeginController) state[0], (SearchPageData) state[1], (JoinPoint) state[2]);
		return null;
	}
}
