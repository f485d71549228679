package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

/**
 * Adapter that calls AnnotationPanelController.changePanelStateAdvice with slots 0 to 3 of a.
 */
public class AnnotationPanelControllerChangePanelStateInvoker extends AroundClosure {
	public AnnotationPanelControllerChangePanelStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slots 1 and 2 go through Conversions.intValue and Conversions.booleanValue rather than a cast, unlike slots 0 and 3.
		AnnotationPanelController.changePanelStateAdvice(
				(AnnotationPanelController)this.state[0], 
				Conversions.intValue(this.state[1]), 
				Conversions.booleanValue(this.state[2]),
				(JoinPoint)this.state[3]);
		return null;
	}
}
