package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class NaviSimulationInvoker extends a_2 {
	public NaviSimulationInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Controller in slot 0 and join point in slot 1. Other arrays fail the casts.
		NaviStatusController controller = (NaviStatusController) this.a[0];
		c_2 joinPoint = (c_2) this.a[1];
		NaviStatusController.startSimulationBody(controller, joinPoint);
			return null;
	}
}
