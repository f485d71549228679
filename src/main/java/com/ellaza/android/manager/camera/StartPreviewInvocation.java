/*
 * Closure dispatched by startPreview: run takes the controller and join point from state, ignoring
 * its own argument, calls doStartPreview and returns null.
 */
package com.ellaza.android.manager.camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#startPreview()}.
 */
public class StartPreviewInvocation extends AroundClosure {

	public StartPreviewInvocation(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		CameraController.doStartPreview((CameraController)state[0],  (JoinPoint)state[1]);
		return null;
	}

}
