/*
 * Around closure that calls MapController.applyMapCenter with the controller, Point and join point
 * held in state slots 0 to 2, returning null.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import org.aspectj.lang.JoinPoint;

public class ProceedPointAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedPointAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		MapController.applyMapCenter((MapController) state[0], (Point) state[1], (JoinPoint) state[2]);
		return null;
	}
}
