/*
 * Closure dispatched by closeCamera: run ignores its own arguments, takes the controller and join
 * point from state, the array given to the constructor, then calls doCloseCamera.
 */
package com.ellaza.android.manager.camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#closeCamera()}.
 */
public class CloseCameraInvocation extends AroundClosure {

	public CloseCameraInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CameraController.doCloseCamera((CameraController)state[0],  (JoinPoint)state[1]);
		
		return null;
	}

}
