package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SendTrafficControlRequestInvoker extends AroundClosure {

	public SendTrafficControlRequestInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, request string, then join point. A null in the string
		// slot passes the cast unchanged.
		WeatherController._auto__proceed_sendTrafficControlRequest((WeatherController)state[0], (java.lang.String)state[1], (JoinPoint)state[2]);
		return null;
	}

}
