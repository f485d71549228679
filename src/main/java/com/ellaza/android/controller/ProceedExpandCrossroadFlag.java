package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedExpandCrossroadFlag extends f.a.b.b.a_2 {
	public ProceedExpandCrossroadFlag(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// The state order is controller, show value, join point. The return value is always null.
		ExpandCrossroadController.updateExpandShow((ExpandCrossroadController) state[0], f.a.b.b.e_2.b(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
