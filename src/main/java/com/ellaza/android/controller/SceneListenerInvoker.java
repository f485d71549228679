package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class SceneListenerInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SceneListenerInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// this.state holds the controller, a SimpleListener, then the join point, in exactly that
		// order.
		SceneController.watchForOperationAspect((SceneController)this.state[0]
			, (Listener.SimpleListener)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
