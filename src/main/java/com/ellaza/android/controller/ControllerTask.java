/*
 * Around closure passing its state, a NaviStatusController then a join point, to closeNaviRelated;
 * run ignores its argument array and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class ControllerTask extends AroundClosure {

	public ControllerTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		NaviStatusController.closeNaviRelated((com.ellaza.android.controller.NaviStatusController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}
}
