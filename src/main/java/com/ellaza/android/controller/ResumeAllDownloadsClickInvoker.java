/*
 * An around closure that reads a DatastoreController2 and a join point from its state, calls
 * resumeAllDownloadsClickBody with them, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResumeAllDownloadsClickInvoker extends AroundClosure {
	public ResumeAllDownloadsClickInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreController2 controller = (DatastoreController2) this.state[0];
		JoinPoint joinPoint = (JoinPoint) this.state[1];
		DatastoreController2.resumeAllDownloadsClickBody(controller, joinPoint);
			return null;
	}
}
