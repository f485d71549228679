/*
 * A closure whose run calls MapController.resetCompass with the controller and join point from its
 * state array, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MapCompassInvocation extends AroundClosure {
	public MapCompassInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		MapController.resetCompass((MapController) state[0],  (JoinPoint) state[1]);
		return null;
	}
}
