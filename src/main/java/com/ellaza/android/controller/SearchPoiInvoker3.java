package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;
import f.a.b.b.e_2;

public class SearchPoiInvoker3 extends a_2 {
	public SearchPoiInvoker3(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 holds the controller, slot 1 the boolean flag, and slot 2 the join point.
		SearchPoiController controller = (SearchPoiController) this.a[0];
		boolean flag = e_2.b(this.a[1]);
		c_2 joinPoint = (c_2) this.a[2];
		SearchPoiController.applyFlag(controller, flag, joinPoint);
			return null;
	}
}
