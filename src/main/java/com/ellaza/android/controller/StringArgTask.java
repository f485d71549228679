/*
 * Around closure whose state is a DatastoreDialectController, a String and a join point; run
 * forwards them to onItemClickInner in order and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class StringArgTask extends AroundClosure {

	public StringArgTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreDialectController.onItemClickInner((com.ellaza.android.controller.DatastoreDialectController) this.state[0], (java.lang.String) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
