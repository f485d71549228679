/*
 * Around closure that ignores run's arguments, casts state slots 0 to 2 to controller, Poi and
 * join point, passes them to searchPoiAdvice, and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class ProceedAnnotationPoi extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedAnnotationPoi(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		AnnotationPanelController.searchPoiAdvice((AnnotationPanelController) state[0], (Poi) state[1], (JoinPoint) state[2]);
		return null;
	}
}
