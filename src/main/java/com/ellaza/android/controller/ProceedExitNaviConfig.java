/*
 * Around closure that calls NaviStatusController.exitNaviFromGroup with the controller,
 * ExitNaviConfig and join point from state slots 0 to 2; run's arguments are ignored.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

import org.aspectj.lang.JoinPoint;

public class ProceedExitNaviConfig extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedExitNaviConfig(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		NaviStatusController.exitNaviFromGroup((NaviStatusController) state[0], (ExitNaviConfig) state[1], (JoinPoint) state[2]);
		return null;
	}
}
