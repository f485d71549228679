package com.ellaza.android.controller;

import com.ellaza.android.listener.NaviDataChangeEventInfo;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SceneNaviDataChangedInvoker extends AroundClosure {

	public SceneNaviDataChangedInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The stored order is controller, navi data event, then join point. A wrong slot type
		// throws ClassCastException before the body runs.
		SceneController._auto__proceed_onNaviDataChangedAspect((SceneController)state[0], (NaviDataChangeEventInfo)state[1], (JoinPoint)state[2]);
		return null;
	}

}
