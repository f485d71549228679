package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserCaptchaInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public UserCaptchaInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 1 is the captcha form, slot 2 the GenericListener and slot 3 the JoinPoint; args
		// is not read.
		UserController.doRequestCaptcha((UserController)state[0], (GetCaptchaFormBean)state[1], (Listener.GenericListener)state[2], (JoinPoint) state[3]);
		return null;
	}
}
