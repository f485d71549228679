package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class ProceedPoiListenerAction extends f.a.b.b.a_2 {
	public ProceedPoiListenerAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Reads controller, raw generic listener and join point by index. Always returns null.
		Send2CarAndLastMileController.requestCarBrandList((Send2CarAndLastMileController) state[0], (Listener.GenericListener) state[1], (JoinPoint) state[2]);
		return null;
	}
}
