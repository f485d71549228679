package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedSearchPoiLong extends f.a.b.b.a_2 {
	public ProceedSearchPoiLong(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// The entries are controller, numeric value and join point, by position. Returns null.
		SearchPoiController.removeOutOfRangePoi((SearchPoiController) state[0], f.a.b.b.e_2.l(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
