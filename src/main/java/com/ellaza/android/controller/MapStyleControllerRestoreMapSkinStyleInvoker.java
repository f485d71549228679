/*
 * AspectJ closure: run casts state slots 0 and 1 to controller and JoinPoint, calls
 * MapStyleController.restoreMapSkinStyle, and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class MapStyleControllerRestoreMapSkinStyleInvoker extends AroundClosure {
	public MapStyleControllerRestoreMapSkinStyleInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		MapStyleController.restoreMapSkinStyle((MapStyleController)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}

}
