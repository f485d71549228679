/*
 * Around-advice closure whose run expects state ordered as controller, SceneChangedListener,
 * string and join point, passes them to SceneController.registerSceneChangedListenerAspect and
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;

import org.aspectj.lang.JoinPoint;

public class RegisterSceneChangedListenerInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public RegisterSceneChangedListenerInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		SceneController.registerSceneChangedListenerAspect((SceneController) state[0], (SceneChangedListener) state[1], (String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
