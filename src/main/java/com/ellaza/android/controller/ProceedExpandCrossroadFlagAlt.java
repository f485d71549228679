package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedExpandCrossroadFlagAlt extends f.a.b.b.a_2 {
	public ProceedExpandCrossroadFlagAlt(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Same layout as the updateExpandShow body: controller, flag, join point. Returns null.
		ExpandCrossroadController.setExpandShowFlag((ExpandCrossroadController) state[0], f.a.b.b.e_2.b(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
