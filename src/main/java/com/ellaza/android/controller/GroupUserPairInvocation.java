/*
 * A closure whose run passes the controller, two strings and the join point from its state array
 * to GroupUserController.changeGroupDetail, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserPairInvocation extends AroundClosure {
	public GroupUserPairInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		GroupUserController.changeGroupDetail((GroupUserController) state[0],
				(String) state[1], (String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
