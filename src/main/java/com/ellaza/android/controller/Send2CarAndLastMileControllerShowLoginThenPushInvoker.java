/*
 * Lets AspectJ resume an advised call from the arguments it captured. The array given to run is
 * ignored, only the stored state is read, and null is always returned.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.query.bean.Poi;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

/**
 * Adapter that calls Send2CarAndLastMileController.showLoginThenPush with slots 0 to 3 of a:
 * controller, page, Poi, JoinPoint.
 */
public class Send2CarAndLastMileControllerShowLoginThenPushInvoker extends AroundClosure {
	public Send2CarAndLastMileControllerShowLoginThenPushInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// A state entry of the wrong type throws ClassCastException here, before the target method
		// runs.
		Send2CarAndLastMileController.showLoginThenPush(
				(Send2CarAndLastMileController)this.state[0], 
				(BasePage)this.state[1], 
				(Poi)this.state[2], 
				(JoinPoint)this.state[3]);
		return null;
	}
}
