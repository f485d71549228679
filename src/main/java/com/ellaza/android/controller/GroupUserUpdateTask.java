/*
 * Around closure whose state holds the GroupUserController, two strings and the join point, cast
 * in that order and passed to saveLastUnfinishedGroup; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class GroupUserUpdateTask extends AroundClosure {

	public GroupUserUpdateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		GroupUserController.saveLastUnfinishedGroup((com.ellaza.android.controller.GroupUserController) this.state[0], (java.lang.String) this.state[1], (java.lang.String) this.state[2], (org.aspectj.lang.JoinPoint) this.state[3]);
		return null;
	}
}
