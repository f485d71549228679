/*
 * AspectJ closure: run passes state slots 0 and 1 (controller, JoinPoint) to
 * VoiceController.nextImpl and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class VoiceControllerNextInvoker extends AroundClosure {
	public VoiceControllerNextInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		VoiceController.nextImpl((VoiceController)this.state[0], (JoinPoint)this.state[1]);
		return null;
	}	
}
