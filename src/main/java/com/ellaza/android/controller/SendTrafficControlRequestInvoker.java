package com.ellaza.android.controller;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SendTrafficControlRequestInvoker extends a_2 {

	public SendTrafficControlRequestInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is controller, request string, then join point. A null in the string
		// slot passes the cast unchanged.
		Object[] state = this.a;
		WeatherController._auto__proceed_sendTrafficControlRequest((WeatherController)state[0], (java.lang.String)state[1], (JoinPoint)state[2]);
		return null;
	}

}
