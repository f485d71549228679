/*
 * Around closure forwarding its stored DatastoreController2 and join point to
 * downloadAndUpdateBasicDataInWifiBody; run's own arguments are ignored and null is returned.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;

public class PlainTargetTask extends AroundClosure {

	public PlainTargetTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreController2.downloadAndUpdateBasicDataInWifiBody((com.ellaza.android.controller.DatastoreController2) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
		return null;
	}
}
