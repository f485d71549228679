/*
 * An around closure that takes a DatastoreDialectController and a join point from its captured
 * state, calls pauseDownloadingItems2 with them, and always returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialectPauseInvoker extends AroundClosure {
	public DialectPauseInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreDialectController controller = (DatastoreDialectController) this.state[0];
		JoinPoint joinPoint = (JoinPoint) this.state[1];
		DatastoreDialectController.pauseDownloadingItems2(controller, joinPoint);
			return null;
	}
}
