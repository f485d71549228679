package com.ellaza.android.controller;

import com.ellaza.android.manager.IllegalInfoManager;

import org.aspectj.lang.JoinPoint;

public class SwitchIllegalPageInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public SwitchIllegalPageInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object run(Object[] args) {
		// Three slots are read from this.state: the controller, a NetOverlayType, then the join point.
		IllegalInfoController.switchIllegalPage((IllegalInfoController)this.state[0]
			, (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType)this.state[1], (JoinPoint)this.state[2]);
		return null;
	}
}
