/*
 * Around closure that calls TMCRssController.toRouteBrowseViewerBody with the controller from slot
 * 0 and the join point from slot 1.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedTmcRssPoint extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedTmcRssPoint(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		TMCRssController.toRouteBrowseViewerBody((TMCRssController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
