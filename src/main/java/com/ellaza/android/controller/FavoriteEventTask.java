/*
 * Around closure whose state is an OverlaySetController, a FavoriteEvent.EventMode and a join
 * point; run hands them to setModeBody in that order and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class FavoriteEventTask extends AroundClosure {

	public FavoriteEventTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		OverlaySetController.setModeBody((com.ellaza.android.controller.OverlaySetController) this.state[0], (com.ellaza.android.mapbarmap.db.FavoriteEvent.EventMode) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
