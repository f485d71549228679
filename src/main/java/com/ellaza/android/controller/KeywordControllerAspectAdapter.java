/*
 * Closure that, when run, passes its stored controller, token string and join point to
 * KeywordController.storeTargetClientTokenImpl, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class KeywordControllerAspectAdapter extends AroundClosure {

	public KeywordControllerAspectAdapter(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The run argument is unused; every value is read from state by position.
		KeywordController.storeTargetClientTokenImpl((KeywordController) this.state[0],
				((String) this.state[1]),
				(JoinPoint) this.state[2]);
		return null;
	}
}
