package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class FavoritesControllerReloadInvoker extends f.a.b.b.a_2 {

	public FavoritesControllerReloadInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object f(Object[] data1) {
		// Slot 0 must be a FavoritesController, slot 1 holds the method's argument and slot 2 the
		// JoinPoint.
		Object[] as = this.a;
		FavoritesController.reloadAllData((FavoritesController)as[0], f.a.b.b.e_2.b(as[1]), (JoinPoint) as[2]);
		return null;
	}
}
