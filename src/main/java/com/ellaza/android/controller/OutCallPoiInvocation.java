/*
 * A closure whose run passes the controller, a Poi and the join point from its state array to
 * OutCallActionController.setSelectedPoi, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OutCallPoiInvocation extends AroundClosure {
	public OutCallPoiInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		OutCallActionController.setSelectedPoi((OutCallActionController) state[0],
				(Poi) state[1], (JoinPoint) state[2]);
		return null;
	}
}
