package com.ellaza.android.controller;

import com.ellaza.android.listener.NaviDataChangeEventInfo;

import f.a.b.b.a_2;
import org.aspectj.lang.JoinPoint;

// Around-advice closure that runs the original method body with the stored arguments.
public class SceneNaviDataChangedInvoker extends a_2 {

	public SceneNaviDataChangedInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// The stored order is controller, navi data event, then join point. A wrong slot type
		// throws ClassCastException before the body runs.
		Object[] state = this.a;
		SceneController._auto__proceed_onNaviDataChangedAspect((SceneController)state[0], (NaviDataChangeEventInfo)state[1], (JoinPoint)state[2]);
		return null;
	}

}
