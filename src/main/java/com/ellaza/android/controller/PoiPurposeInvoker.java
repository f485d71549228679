/*
 * An around closure for OutBeginController.setOftenAddress. It unpacks five state slots in order:
 * the controller, a Poi, a boxed int type, a SpecifyPoiPurpose and the join point. It then makes
 * the call and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PoiPurposeInvoker extends AroundClosure {
	public PoiPurposeInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		OutBeginController controller = (OutBeginController) this.state[0];
		Poi poi = (Poi) this.state[1];
		// Slot 2 is boxed, so Conversions.intValue turns it back into the primitive int.
		int type = Conversions.intValue(this.state[2]);
		SpecifyPoiPurpose purpose = (SpecifyPoiPurpose) this.state[3];
		JoinPoint joinPoint = (JoinPoint) this.state[4];
		OutBeginController.setOftenAddress(controller, poi, type, purpose, joinPoint);
			return null;
	}
}
