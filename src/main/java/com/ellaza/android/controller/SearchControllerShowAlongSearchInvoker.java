package com.ellaza.android.controller;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;

public class SearchControllerShowAlongSearchInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public SearchControllerShowAlongSearchInvoker(Object[] data) {
		super(data);
	}
 
	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] data1) {
		// Slot 1 must be an ArrayList or the cast throws ClassCastException; slot 2 holds the
		// JoinPoint.
		Object[] as = this.state;
		SearchController.showAlongSearchResult((SearchController)as[0], (ArrayList)as[1], (JoinPoint) as[2]);
		return null;
	}
}
