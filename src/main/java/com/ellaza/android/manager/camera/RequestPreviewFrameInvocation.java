/*
 * Closure dispatched by requestPreviewFrame: run casts the state entries back, in packing order,
 * to controller, preview callback and join point, and calls doRequestPreviewFrame, which forwards
 * the callback to the manager.
 */
package com.ellaza.android.manager.camera;

import android.hardware.Camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for {@link CameraController#requestPreviewFrame(Camera.PreviewCallback)}.
 */
public class RequestPreviewFrameInvocation extends AroundClosure {

	public RequestPreviewFrameInvocation(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		CameraController.doRequestPreviewFrame((CameraController)state[0],  (Camera.PreviewCallback)state[1],  (JoinPoint)state[2]);
		return null;
	}

}
