/*
 * An around closure that takes an OutCallAnalysisController, an Intent and a join point from its
 * captured state. It passes them to handleDataIntent and returns null.
 */
package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleDataIntentInvoker extends AroundClosure {
	public HandleDataIntentInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		OutCallAnalysisController controller = (OutCallAnalysisController) this.state[0];
		Intent intent = (Intent) this.state[1];
		JoinPoint joinPoint = (JoinPoint) this.state[2];
		OutCallAnalysisController.handleDataIntent(controller, intent, joinPoint);
			return null;
	}
}
