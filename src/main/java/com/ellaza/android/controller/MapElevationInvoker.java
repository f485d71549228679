package com.ellaza.android.controller;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;
import f.a.b.b.e_2;

public class MapElevationInvoker extends a_2 {
	public MapElevationInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Controller at slot 0, int elevation at slot 1, join point at slot 2.
		MapController controller = (MapController) this.a[0];
		int elevation = e_2.j(this.a[1]);
		c_2 joinPoint = (c_2) this.a[2];
		MapController.applyElevation(controller, elevation, joinPoint);
			return null;
	}
}
