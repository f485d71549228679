package com.ellaza.android.controller;

import android.graphics.Rect;

import org.aspectj.lang.JoinPoint;

/**
 * Expects {controller, Rect, Rect, join point}; both Rect slots are passed in their stored order.
 */
public class MapViewInvokeU extends f.a.b.b.a_2{

	public MapViewInvokeU(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		MapController.applyFitRect((MapController) state[0], (Rect) state[1], (Rect) state[2], (JoinPoint) state[3]);
		return null;
	}
}
