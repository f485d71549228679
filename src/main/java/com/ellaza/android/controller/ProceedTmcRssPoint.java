package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedTmcRssPoint extends f.a.b.b.a_2 {
	public ProceedTmcRssPoint(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Controller then join point, the same as the other TMC bodies. Returns null.
		TMCRssController.toRouteBrowseViewerBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
