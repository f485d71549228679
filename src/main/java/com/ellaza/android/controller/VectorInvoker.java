/*
 * An around closure that reads an IllegalInfoController, a raw Vector and a join point from its
 * captured state. It passes them to storeIllegalPoiList and always returns null.
 */
package com.ellaza.android.controller;

import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VectorInvoker extends AroundClosure {
	public VectorInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		IllegalInfoController controller = (IllegalInfoController) this.state[0];
		Vector poiList = (Vector) this.state[1];
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		IllegalInfoController.storeIllegalPoiList(controller, poiList, joinPoint);
			return null;
	}
}
