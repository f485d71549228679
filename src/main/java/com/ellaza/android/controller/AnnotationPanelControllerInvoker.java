package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AnnotationPanelControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public AnnotationPanelControllerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Reads the controller from slot 0 and the JoinPoint from slot 1; always returns null.
		AnnotationPanelController.updateBubbleMarkAdvice((AnnotationPanelController)state[0], (JoinPoint) state[1]);
		return null;
	}
}
