/*
 * Around closure casting its state to a MapController, an android Rect and a join point and
 * passing them to applyFitWorldArea; returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewRectTask extends AroundClosure {

	public ViewRectTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		MapController.applyFitWorldArea((com.ellaza.android.controller.MapController) this.state[0], (android.graphics.Rect) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
