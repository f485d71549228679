package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;

import org.aspectj.lang.c_2;

public class ApplyHasNewNotificationInvocation extends a_2 {

	public ApplyHasNewNotificationInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		Object[] invocationArgs = this.a;

		Send2CarAndLastMileController st = (Send2CarAndLastMileController) invocationArgs[0];
		// The c_2 value comes from slot 2, while slot 1 goes through e_2.b as the middle argument.
		c_2 jp = (c_2) invocationArgs[2];
		Send2CarAndLastMileController.applyHasNewNotification(st, e_2.b(invocationArgs[1]), jp);
		return null;
	}
}
