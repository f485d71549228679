/*
 * Around-advice closure whose run passes the stored controller, Intent and join point to
 * TMCRssController.toRouteBrowseViewerIntentBody and returns null, ignoring objs.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class TMCRssControllerToRouteBrowseViewerIntentInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public TMCRssControllerToRouteBrowseViewerIntentInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		TMCRssController.toRouteBrowseViewerIntentBody((TMCRssController) state[0], (Intent) state[1], (JoinPoint) state[2]);
		return null;
	}
}
