/*
 * Around-advice closure whose run passes the stored controller, GroupNaviTask and join point to
 * GroupUserController.requestGroupUsers, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RequestGroupUsersInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public RequestGroupUsersInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		GroupUserController.requestGroupUsers((GroupUserController) state[0], (GroupUserController.GroupNaviTask) state[1], (JoinPoint) state[2]);
		return null;
	}
}
