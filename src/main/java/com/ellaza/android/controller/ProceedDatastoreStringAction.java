/*
 * Around closure that calls DatastoreController2.onCityListItemLongClickBody with the controller,
 * String and join point held in state slots 0 to 2, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedDatastoreStringAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedDatastoreStringAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreController2.onCityListItemLongClickBody((DatastoreController2) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
