package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedReal3dFlag extends f.a.b.b.a_2 {
	public ProceedReal3dFlag(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Unpacks the array built in updateEnable: controller, enable flag, join point.
		Real3dController.applyEnable((Real3dController) state[0], f.a.b.b.e_2.b(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
