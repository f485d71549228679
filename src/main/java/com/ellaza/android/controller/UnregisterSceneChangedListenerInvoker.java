/*
 * Around-advice closure whose run passes the stored controller, string and join point to
 * SceneController.unregisterSceneChangedListenerAspect and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class UnregisterSceneChangedListenerInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public UnregisterSceneChangedListenerInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		SceneController.unregisterSceneChangedListenerAspect((SceneController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
