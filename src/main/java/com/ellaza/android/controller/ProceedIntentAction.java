/*
 * Around closure that calls OutBeginController.applyIntent with the controller, Intent and join
 * point from state slots 0 to 2, returning null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class ProceedIntentAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedIntentAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		OutBeginController.applyIntent((OutBeginController) state[0], (Intent) state[1], (JoinPoint) state[2]);
		return null;
	}
}
