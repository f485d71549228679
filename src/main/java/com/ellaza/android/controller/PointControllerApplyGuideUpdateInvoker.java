/*
 * AspectJ closure: run casts state slots 0 and 1 to controller and JoinPoint, calls
 * PointController.applyGuideUpdate and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class PointControllerApplyGuideUpdateInvoker extends AroundClosure {
	public PointControllerApplyGuideUpdateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		PointController.applyGuideUpdate((PointController)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}

}
