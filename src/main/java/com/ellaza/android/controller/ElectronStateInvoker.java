package com.ellaza.android.controller;

/** Around-advice closure of UserSettingController.setElectronState: controller, value, JoinPoint. */
public class ElectronStateInvoker extends org.aspectj.runtime.internal.AroundClosure {
	public ElectronStateInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		UserSettingController.applyNaviReportState((UserSettingController) this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint) this.state[2]);
		return null;
	}
}
