package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ShowUpdateInvoker extends AroundClosure {

	public ShowUpdateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] objArr2 = this.state;
		// Expects state index 0 to be the controller and index 1 the join point.
		ShowUpdateController.updateShowAdvice((ShowUpdateController) objArr2[0], (JoinPoint)objArr2[1]);
		return null;
	}
}
