package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Expects state as {controller, String, join point}; slot order must match the casts.
 */
public class SceneInvokeK extends f.a.b.b.a_2{

	public SceneInvokeK(Object[] args) {
		super(args);
	}
	
	@Override
	public Object f(Object[] objs) {
		Object[] state = this.a;
		SceneController.unregisterSceneChangedListenerAspect((SceneController) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
