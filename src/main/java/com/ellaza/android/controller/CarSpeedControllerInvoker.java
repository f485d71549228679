package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class CarSpeedControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public CarSpeedControllerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Reads the CarSpeedController from slot 0 and the JoinPoint from slot 1; args is not
		// read.
		CarSpeedController.naviGatingChangeAdvice((CarSpeedController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
