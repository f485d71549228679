/*
 * AspectJ closure: run takes the controller from state slot 0 and the JoinPoint from slot 1, calls
 * LocationController.sendMyPointChangeEvent and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class LocationControllerSendMyPointChangeEventInvoker extends AroundClosure {
	public LocationControllerSendMyPointChangeEventInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		LocationController.sendMyPointChangeEvent((LocationController)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}

}
