/*
 * Around-advice closure whose run passes the stored controller and join point to
 * GroupUserController.scheduleGroupRefresh and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ScheduleGroupRefreshInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public ScheduleGroupRefreshInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		GroupUserController.scheduleGroupRefresh((GroupUserController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
