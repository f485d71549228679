/*
 * Lets AspectJ resume an advised disconnect handler from the arguments it captured. run never
 * reads its own parameter and always returns null, whatever the target method does.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

/**
 * Adapter that calls TransportServerController.targetClientDisconnectedImpl with slots 0 and 1 of
 * a.
 */
public class TransportServerControllerTargetClientDisconnectedInvoker extends AroundClosure {
	public TransportServerControllerTargetClientDisconnectedInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		TransportServerController.targetClientDisconnectedImpl(
				(TransportServerController)this.state[0], 
				(JoinPoint)this.state[1]);
		return null;
	}

}
