/*
 * Around closure that calls IllegalInfoController.storeIllegalPanelData with the controller, Poi
 * and join point held in state slots 0 to 2, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class ProceedPoiAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedPoiAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		IllegalInfoController.storeIllegalPanelData((IllegalInfoController) state[0], (Poi) state[1], (JoinPoint) state[2]);
		return null;
	}
}
