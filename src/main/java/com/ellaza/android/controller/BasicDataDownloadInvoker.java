package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class BasicDataDownloadInvoker extends AroundClosure {

	public BasicDataDownloadInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Uses the state captured at construction, not the args passed to run.
		BasicDataController.downloadBasicDataBody((BasicDataController) state[0], (JoinPoint)state[1]);
		return null;
	}
}
