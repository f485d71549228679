package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesControllerReloadInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public FavoritesControllerReloadInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 0 must be a FavoritesController, slot 1 holds the method's argument and slot 2 the
		// JoinPoint.
		FavoritesController.reloadAllData((FavoritesController)state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
