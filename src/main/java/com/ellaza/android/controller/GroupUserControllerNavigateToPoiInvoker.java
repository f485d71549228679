/*
 * AspectJ closure resuming GroupUserController.navigateToPoi: run casts state slots 0 to 2 to
 * controller, Poi and JoinPoint, ignores its own parameter and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class GroupUserControllerNavigateToPoiInvoker extends AroundClosure {
	public GroupUserControllerNavigateToPoiInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController.navigateToPoi((GroupUserController)this.state[0], (Poi)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}

}
