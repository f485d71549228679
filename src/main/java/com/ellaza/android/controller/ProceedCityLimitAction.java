package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedCityLimitAction extends f.a.b.b.a_2 {
	public ProceedCityLimitAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Only the controller and the join point are expected. The result is always null.
		CityLimitController.fillCityLimits((CityLimitController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
