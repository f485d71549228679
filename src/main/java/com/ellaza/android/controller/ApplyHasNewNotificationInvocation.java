package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class ApplyHasNewNotificationInvocation extends AroundClosure {

	public ApplyHasNewNotificationInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {

		Send2CarAndLastMileController st = (Send2CarAndLastMileController) state[0];
		// The JoinPoint value comes from slot 2, while slot 1 goes through Conversions.booleanValue as the middle argument.
		JoinPoint jp = (JoinPoint) state[2];
		Send2CarAndLastMileController.applyHasNewNotification(st, Conversions.booleanValue(state[1]), jp);
		return null;
	}
}
