/*
 * An around closure for MapController.applyElevation. It rebuilds the call from the captured state
 * and always returns null, ignoring the args passed to run.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MapElevationInvoker extends AroundClosure {
	public MapElevationInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Controller at slot 0, float elevation at slot 1, join point at slot 2.
		MapController controller = (MapController) this.state[0];
		// The elevation is stored boxed, so Conversions.floatValue recovers the primitive float.
		float elevation = Conversions.floatValue(this.state[1]);
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		MapController.applyElevation(controller, elevation, joinPoint);
			return null;
	}
}
