package com.ellaza.android.controller;

import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SetFetchingDetailInvoker extends a_2 {

	public SetFetchingDetailInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is controller, the value handed to e_2.b, then join point. The args
		// parameter of f is ignored.
		Object[] state = this.a;
		AnnotationPanelController._auto__proceed_setFetchingDetailAdvice((AnnotationPanelController)state[0], e_2.b(state[1]), (JoinPoint)state[2]);
		return null;
	}

}
