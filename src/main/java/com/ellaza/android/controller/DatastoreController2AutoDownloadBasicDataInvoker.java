/*
 * AspectJ closure: run ignores its parameter, casts state slot 0 to the controller and slot 1 to
 * the JoinPoint, calls DatastoreController2.autoDownloadBasicDataBody and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class DatastoreController2AutoDownloadBasicDataInvoker extends AroundClosure {
	public DatastoreController2AutoDownloadBasicDataInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreController2.autoDownloadBasicDataBody((DatastoreController2)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}

}
