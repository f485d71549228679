package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedSearchPoiAction extends f.a.b.b.a_2 {
	public ProceedSearchPoiAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Reads the controller and the join point by position. Always returns null.
		SearchPoiController.clearAllBody((SearchPoiController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
