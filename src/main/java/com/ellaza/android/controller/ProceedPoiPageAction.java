/*
 * Around closure that calls Send2CarAndLastMileController.sendToBrandIfLoggedIn with the
 * controller, BasePage, Poi, String and join point taken from state slots 0 to 4 in that order,
 * returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class ProceedPoiPageAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedPoiPageAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		Send2CarAndLastMileController.sendToBrandIfLoggedIn((Send2CarAndLastMileController) state[0], (BasePage) state[1], (Poi) state[2], (String) state[3], (JoinPoint) state[4]);
		return null;
	}
}
