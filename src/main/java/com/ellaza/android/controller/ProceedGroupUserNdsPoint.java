package com.ellaza.android.controller;

import com.ellaza.mapdal.NdsPoint;

import org.aspectj.lang.JoinPoint;

public class ProceedGroupUserNdsPoint extends f.a.b.b.a_2 {
	public ProceedGroupUserNdsPoint(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Five entries in a fixed order: controller, string, value, NdsPoint, join point. Returns
		// null.
		GroupUserController.uploadGroupLocation((GroupUserController) state[0], (String) state[1], f.a.b.b.e_2.n(state[2]), (NdsPoint) state[3], (JoinPoint) state[4]);
		return null;
	}
}
