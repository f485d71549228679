package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.c_2;
import f.a.b.b.a_2;
import f.a.b.b.e_2;

public class PoiPurposeInvoker extends a_2 {
	public PoiPurposeInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slots hold the controller, the POI, the int type and the purpose, with the join point
		// last at slot 4.
		OutBeginController controller = (OutBeginController) this.a[0];
		Poi poi = (Poi) this.a[1];
		int type = e_2.l(this.a[2]);
		SpecifyPoiPurpose purpose = (SpecifyPoiPurpose) this.a[3];
		c_2 joinPoint = (c_2) this.a[4];
		OutBeginController.setOftenAddress(controller, poi, type, purpose, joinPoint);
			return null;
	}
}
