/*
 * Closure dispatched by stopPreview: run takes the controller and join point from state, ignoring
 * its own argument, calls doStopPreview and returns null.
 */
package com.ellaza.android.manager.camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#stopPreview()}.
 */
public class StopPreviewInvocation extends AroundClosure {

	public StopPreviewInvocation(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		CameraController.doStopPreview((CameraController)state[0],  (JoinPoint)state[1]);
		return null;
	}

}
