/*
 * Around closure that calls Send2CarAndLastMileController.requestCarBrandList with the controller,
 * GenericListener and join point from state slots 0 to 2; run's arguments are ignored and it
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class ProceedPoiListenerAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedPoiListenerAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		Send2CarAndLastMileController.requestCarBrandList((Send2CarAndLastMileController) state[0], (Listener.GenericListener) state[1], (JoinPoint) state[2]);
		return null;
	}
}
