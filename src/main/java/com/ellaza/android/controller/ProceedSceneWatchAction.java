/*
 * Around closure that calls SceneController.startWatchAspect with the controller from state slot 0
 * and the join point from slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedSceneWatchAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedSceneWatchAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		SceneController.startWatchAspect((SceneController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
