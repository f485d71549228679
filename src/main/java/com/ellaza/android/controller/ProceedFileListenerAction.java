/*
 * Around closure that calls UserController.doUploadUserIcon with the controller, listener, File
 * and join point taken from state slots 0 to 3 in that order; it always returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.io.File;

import org.aspectj.lang.JoinPoint;

public class ProceedFileListenerAction extends org.aspectj.runtime.internal.AroundClosure {
	public ProceedFileListenerAction(Object[] objects) {
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		UserController.doUploadUserIcon((UserController) state[0], (Listener.SimpleListener) state[1], (File) state[2], (JoinPoint) state[3]);
		return null;
	}
}
