package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class SceneListenerInvoker extends f.a.b.b.a_2 {
	public SceneListenerInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// this.a holds the controller, a SimpleListener, then the join point, in exactly that
		// order.
		SceneController.watchForOperationAspect((SceneController)this.a[0]
			, (Listener.SimpleListener)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
