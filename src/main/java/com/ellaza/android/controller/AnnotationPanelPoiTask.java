/*
 * Around closure that casts its state to an AnnotationPanelController, a Poi and a join point, in
 * that order, and passes them to setPoiObjectMarkAdvice, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class AnnotationPanelPoiTask extends AroundClosure {

	public AnnotationPanelPoiTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AnnotationPanelController.setPoiObjectMarkAdvice((com.ellaza.android.controller.AnnotationPanelController) this.state[0], (com.ellaza.android.query.bean.Poi) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
