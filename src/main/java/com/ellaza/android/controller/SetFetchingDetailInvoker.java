package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SetFetchingDetailInvoker extends AroundClosure {

	public SetFetchingDetailInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, the value handed to Conversions.booleanValue, then join point. The args
		// parameter of f is ignored.
		AnnotationPanelController._auto__proceed_setFetchingDetailAdvice((AnnotationPanelController)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
		return null;
	}

}
