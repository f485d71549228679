/*
 * A closure whose run calls ExpandCrossroadController.refreshShow with the controller and the join
 * point held in its state array, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExpandCrossroadRefreshInvocation extends AroundClosure {
	public ExpandCrossroadRefreshInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		ExpandCrossroadController.refreshShow((ExpandCrossroadController) state[0],
				 (JoinPoint) state[1]);
		return null;
	}
}
