package com.ellaza.android.controller;

import java.util.Vector;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;

public class VectorInvoker extends a_2 {
	public VectorInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 0 holds the controller, slot 1 a raw Vector of POIs, and slot 2 the join point.
		IllegalInfoController controller = (IllegalInfoController) this.a[0];
		Vector poiList = (Vector) this.a[1];
		c_2 joinPoint = (c_2) this.a[2];
		IllegalInfoController.storeIllegalPoiList(controller, poiList, joinPoint);
			return null;
	}
}
