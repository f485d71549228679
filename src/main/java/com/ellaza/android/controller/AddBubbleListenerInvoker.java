/*
 * Around-advice closure: run unpacks its stored state (controller, listener, join point) and
 * passes it to AnnotationPanelController.addBubbleListenerAdvice, then returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class AddBubbleListenerInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public AddBubbleListenerInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		AnnotationPanelController.addBubbleListenerAdvice((AnnotationPanelController) state[0], (Listener.SimpleListener) state[1], (JoinPoint) state[2]);
		return null;
	}
}
