package com.ellaza.android.controller;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;

public class SearchControllerShowAlongSearchInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public SearchControllerShowAlongSearchInvoker(Object[] data) {
		super(data);
	}
 
	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 1 must be an ArrayList or the cast throws ClassCastException; slot 2 holds the
		// JoinPoint.
		SearchController.showAlongSearchResult((SearchController)state[0], (ArrayList)state[1], (JoinPoint) state[2]);
		return null;
	}
}
