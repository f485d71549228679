/*
 * A closure whose run calls GroupUserController.checkUserArrival with the controller and join
 * point stored in its state array, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserBootInvocation extends AroundClosure {
	public GroupUserBootInvocation(Object[] arg) {
		super(arg);
	}

	@Override
	public Object run(Object[] arg) {
		GroupUserController.checkUserArrival((GroupUserController) state[0],
				 (JoinPoint) state[1]);
		return null;
	}
}
