/*
 * Around-advice closure whose run passes the stored controller, Intent and join point, in that
 * order, to OutCallAnalysisController.setIntentAndFlag and returns null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class SetIntentAndFlagInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public SetIntentAndFlagInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		OutCallAnalysisController.setIntentAndFlag((OutCallAnalysisController) state[0], (Intent) state[1], (JoinPoint) state[2]);
		return null;
	}
}
