package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SyncRssInvoker extends AroundClosure {

	public SyncRssInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller then join point. The passed args array is never read.
		TMCRssController._auto__proceed_syncRssBody((TMCRssController)state[0], (JoinPoint)state[1]);
		return null;
	}

}
