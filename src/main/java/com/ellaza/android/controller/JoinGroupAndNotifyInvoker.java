package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class JoinGroupAndNotifyInvoker extends AroundClosure {

	public JoinGroupAndNotifyInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, string, listener, then join point. The listener is cast
		// to the raw SimpleListener type, so its type argument goes unchecked.
		GroupUserController.__controller_proceed_joinGroupAndNotify((GroupUserController)state[0], (java.lang.String)state[1], (Listener.SimpleListener)state[2], (JoinPoint)state[3]);
		return null;
	}

}
