/*
 * Around closure passing its stored FavoritesController and join point to refreshItemStatus; the
 * array given to run is unused and null is returned.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class FavoritesTask extends AroundClosure {

	public FavoritesTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		FavoritesController.refreshItemStatus((com.ellaza.android.controller.FavoritesController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}
}
