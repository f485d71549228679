package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class BasicDataDownloadInvoker extends AroundClosure {

	public BasicDataDownloadInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objArr) {
		Object[] objArr2 = this.state;
		// Uses the state captured at construction, not the objArr passed to run.
		BasicDataController.downloadBasicDataBody((BasicDataController) objArr2[0], (JoinPoint)objArr2[1]);
		return null;
	}
}
