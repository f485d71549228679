package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class ControllerSInvoker extends a_2 {
	public ControllerSInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 must hold the controller and slot 1 the join point, or the casts fail.
		DatastoreController2 controller = (DatastoreController2) this.a[0];
		c_2 joinPoint = (c_2) this.a[1];
		DatastoreController2.resumeAllDownloadsClickBody(controller, joinPoint);
			return null;
	}
}
