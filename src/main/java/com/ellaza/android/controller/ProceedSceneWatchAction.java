package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedSceneWatchAction extends f.a.b.b.a_2 {
	public ProceedSceneWatchAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Expects the controller and then the join point. Always returns null.
		SceneController.startWatchAspect((SceneController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
