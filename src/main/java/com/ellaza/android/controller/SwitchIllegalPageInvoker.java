package com.ellaza.android.controller;

import com.ellaza.android.manager.IllegalInfoManager;

import org.aspectj.lang.JoinPoint;

public class SwitchIllegalPageInvoker extends f.a.b.b.a_2 {
	public SwitchIllegalPageInvoker(Object[] args) {
		super(args);
	}
	@Override
	public Object f(Object[] args) {
		// Three slots are read from this.a: the controller, a NetOverlayType, then the join point.
		IllegalInfoController.switchIllegalPage((IllegalInfoController)this.a[0]
			, (IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType)this.a[1], (JoinPoint)this.a[2]);
		return null;
	}
}
