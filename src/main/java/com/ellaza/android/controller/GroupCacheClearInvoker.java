/*
 * An around closure that reads a GroupUserController, a group id String and a join point from its
 * state, calls clearGroupCache with them, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupCacheClearInvoker extends AroundClosure {
	public GroupCacheClearInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController controller = (GroupUserController) this.state[0];
		String groupId = (String) this.state[1];
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		GroupUserController.clearGroupCache(controller, groupId, joinPoint);
			return null;
	}
}
