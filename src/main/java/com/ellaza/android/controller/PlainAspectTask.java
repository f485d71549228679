/*
 * Around closure calling MdController.runPlainAspect with its stored controller and join point,
 * ignoring run's arguments and returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class PlainAspectTask extends AroundClosure {

	public PlainAspectTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		MdController.runPlainAspect((com.ellaza.android.controller.MdController) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}
}
