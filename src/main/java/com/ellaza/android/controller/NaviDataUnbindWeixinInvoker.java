/*
 * AspectJ around-closure that, when run, calls NaviDataController.doUnbindWeixin with the stored
 * controller, listener and join point.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class NaviDataUnbindWeixinInvoker extends AroundClosure {

	public NaviDataUnbindWeixinInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// State order must be controller, listener, join point, or the casts throw
		// ClassCastException.
		NaviDataController.doUnbindWeixin((NaviDataController) state[0], (Listener.SimpleListener) state[1], (JoinPoint)state[2]);
		return null;
	}
}
