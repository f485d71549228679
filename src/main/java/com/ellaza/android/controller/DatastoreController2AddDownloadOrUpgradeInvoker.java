/*
 * AspectJ closure: run ignores its own parameter, casts state slots 0 to 2 (controller, String,
 * JoinPoint) into DatastoreController2.addDownloadOrUpgradeBody, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class DatastoreController2AddDownloadOrUpgradeInvoker extends AroundClosure {
	public DatastoreController2AddDownloadOrUpgradeInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		DatastoreController2.addDownloadOrUpgradeBody(
				(DatastoreController2)this.state[0], 
				(String)this.state[1],
				(JoinPoint)this.state[2]);
		return null;
	}
}
