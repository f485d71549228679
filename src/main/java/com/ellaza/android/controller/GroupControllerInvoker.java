package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class GroupControllerInvoker extends a_2 {
	public GroupControllerInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Expects the controller in slot 0 and the join point in slot 1, or the casts fail.
		CityLimitController controller = (CityLimitController) this.a[0];
		c_2 joinPoint = (c_2) this.a[1];
		CityLimitController.refreshRegulations(controller, joinPoint);
			return null;
	}
}
