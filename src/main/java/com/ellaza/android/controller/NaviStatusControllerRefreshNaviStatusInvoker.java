/*
 * AspectJ closure: run ignores its parameter, passes state slots 0 and 1 (controller, JoinPoint)
 * to NaviStatusController.refreshNaviStatus, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class NaviStatusControllerRefreshNaviStatusInvoker extends AroundClosure {
	public NaviStatusControllerRefreshNaviStatusInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		NaviStatusController.refreshNaviStatus((NaviStatusController)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}

}
