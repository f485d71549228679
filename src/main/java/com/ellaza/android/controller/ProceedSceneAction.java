/*
 * Around closure that calls SceneController.clearDynamicProxyAspect with the controller, Scene and
 * join point held in state slots 0 to 2, returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

import org.aspectj.lang.JoinPoint;

public class ProceedSceneAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedSceneAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		SceneController.clearDynamicProxyAspect((SceneController) state[0], (Scene) state[1], (JoinPoint) state[2]);
		return null;
	}
}
