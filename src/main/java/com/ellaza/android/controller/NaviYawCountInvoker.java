package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class NaviYawCountInvoker extends a_2 {
	public NaviYawCountInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Only the controller and join point are passed; the call takes no other arguments.
		NaviController controller = (NaviController) this.a[0];
		c_2 joinPoint = (c_2) this.a[1];
		NaviController.incrementYawCount(controller, joinPoint);
			return null;
	}
}
