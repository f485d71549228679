/*
 * Around-advice closure whose run passes its stored controller, two Rect values in state order and
 * the join point to MapController.applyFitRect, returning null.
 */
package com.ellaza.android.controller;

import android.graphics.Rect;

import org.aspectj.lang.JoinPoint;

public class ApplyFitRectInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public ApplyFitRectInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		MapController.applyFitRect((MapController) state[0], (Rect) state[1], (Rect) state[2], (JoinPoint) state[3]);
		return null;
	}
}
