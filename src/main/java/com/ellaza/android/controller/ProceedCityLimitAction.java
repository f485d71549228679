/*
 * Around closure that calls CityLimitController.fillCityLimits with the controller in state slot 0
 * and the join point in slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedCityLimitAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedCityLimitAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		CityLimitController.fillCityLimits((CityLimitController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
