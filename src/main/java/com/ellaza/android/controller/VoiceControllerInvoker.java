package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;

public class VoiceControllerInvoker extends org.aspectj.runtime.internal.AroundClosure {

	public VoiceControllerInvoker(Object[] data) {
		super(data);
	}

	// Runs the advised method body with the arguments kept in the closure state.
	@Override
	public Object run(Object[] args) {
		// Slot 1 must be a ChatVoiceBean or null; a null passes the cast unchanged.
		VoiceController.setCurrVoiceImpl((VoiceController)state[0], (ChatVoiceBean)state[1], (JoinPoint) state[2]);
		return null;
	}
}
