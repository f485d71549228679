/*
 * AspectJ closure: run casts state slots 0 and 1 to controller and JoinPoint, calls
 * SearchPoiController.sendFocusChangeEventBody, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class SearchPoiControllerSendFocusChangeEventInvoker extends AroundClosure {
	public SearchPoiControllerSendFocusChangeEventInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		SearchPoiController.sendFocusChangeEventBody((SearchPoiController)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}

}
