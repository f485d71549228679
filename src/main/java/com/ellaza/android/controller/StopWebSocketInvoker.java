package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class StopWebSocketInvoker extends AroundClosure {

	public StopWebSocketInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot 0 is the ChatController and slot 1 the join point. Args is never read.
		ChatController._proceed_stopWebSocketImpl((ChatController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
