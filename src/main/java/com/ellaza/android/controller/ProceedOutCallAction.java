package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedOutCallAction extends f.a.b.b.a_2 {
	public ProceedOutCallAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Only the controller and the join point are read. The call always returns null.
		OutCallActionController.checkLocationAndShowPoi((OutCallActionController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
