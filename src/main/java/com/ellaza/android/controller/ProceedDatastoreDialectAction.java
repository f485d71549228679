package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ProceedDatastoreDialectAction extends f.a.b.b.a_2 {
	public ProceedDatastoreDialectAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object f(Object[] args) {
		Object[] state = this.a;
		// Two entries, controller then join point, read by index. Returns null.
		DatastoreDialectController.destroyPackageManager((DatastoreDialectController) state[0], (JoinPoint) state[1]);
		return null;
	}
}
