/*
 * Around closure that casts state[1] to a raw List and passes it, with the ClientAppController and
 * join point, to startDownload; returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class ListUpdateTask extends AroundClosure {

	public ListUpdateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		ClientAppController.startDownload((com.ellaza.android.controller.ClientAppController) this.state[0], (java.util.List) this.state[1], (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
