/*
 * Around closure that runs DatastoreDialectController.destroyPackageManager on the controller in
 * state slot 0 with the join point from slot 1, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedDatastoreDialectAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedDatastoreDialectAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreDialectController.destroyPackageManager((DatastoreDialectController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
