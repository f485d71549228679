/*
 * A closure whose run passes the controller, a Poi and the join point from its state array to
 * OutBeginController.startNavigationTo, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OutBeginPoiInvocation extends AroundClosure {
	public OutBeginPoiInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		OutBeginController.startNavigationTo((OutBeginController) state[0],
				(Poi) state[1], (JoinPoint) state[2]);
		return null;
	}
}
