/*
 * Around-advice closure whose run expects five state entries (controller, page, Poi, string and
 * join point) and forwards them in that order to
 * Send2CarAndLastMileController.requestSendToBrandCar, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class RequestSendToBrandCarInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public RequestSendToBrandCarInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		Send2CarAndLastMileController.requestSendToBrandCar((Send2CarAndLastMileController) state[0], (BasePage) state[1], (Poi) state[2], (String) state[3],
				(JoinPoint) state[4]);
		return null;
	}

}
