/*
 * Around closure whose state holds a Send2CarAndLastMileController and a join point; run passes
 * both to reLoginOrGoToLogin and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class BgAspectTask extends AroundClosure {

	public BgAspectTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Send2CarAndLastMileController.reLoginOrGoToLogin((com.ellaza.android.controller.Send2CarAndLastMileController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}
}
