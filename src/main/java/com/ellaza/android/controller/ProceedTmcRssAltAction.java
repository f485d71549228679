package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedTmcRssAltAction extends f.a.b.b.a_2 {
	public ProceedTmcRssAltAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Same two-entry layout as the other TMC body. Returns null.
		TMCRssController.simulateBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
