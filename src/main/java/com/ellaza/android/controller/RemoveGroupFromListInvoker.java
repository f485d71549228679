/*
 * Around-advice closure whose run passes its stored controller, string argument and join point to
 * GroupUserController.removeGroupFromList, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RemoveGroupFromListInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public RemoveGroupFromListInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		GroupUserController.removeGroupFromList((GroupUserController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
