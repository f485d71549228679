package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RecorderResetInvoker extends AroundClosure {

	public RecorderResetInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] objArr2 = this.state;
		// The arguments passed to run are ignored; only the captured state array is used.
		RecorderController.resetRecorderImpl((RecorderController) objArr2[0], (JoinPoint)objArr2[1]);
		return null;
	}
}
