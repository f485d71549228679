/*
 * Closure that, when run, calls TMCRssController.showRssListBody with its stored controller and
 * join point, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TMCRssControllerAspectAdapter extends AroundClosure {

	public TMCRssControllerAspectAdapter(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// state[0] holds the controller and state[1] the join point.
		TMCRssController.showRssListBody((TMCRssController) this.state[0],
				(JoinPoint) this.state[1]);
		return null;
	}

}
