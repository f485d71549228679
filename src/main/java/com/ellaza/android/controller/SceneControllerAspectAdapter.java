/*
 * Closure that runs SceneController.simulateWelinkConnectedAspect with the controller, an int and
 * the join point it was built with.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SceneControllerAspectAdapter extends AroundClosure {

	public SceneControllerAspectAdapter(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The int is boxed inside the Object state array, and Conversions.intValue unboxes it.
		SceneController.simulateWelinkConnectedAspect((SceneController) this.state[0],
				Conversions.intValue(this.state[1]),
				(JoinPoint) this.state[2]);
		return null;
	}

}
