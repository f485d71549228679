/*
 * Around-advice closure whose run passes the stored controller, ChatVoiceBean and join point, in
 * that state order, to VoiceController.playVoiceImpl and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;

public class PlayVoiceImplInvoker extends org.aspectj.runtime.internal.AroundClosure{

	public PlayVoiceImplInvoker(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] objs) {
		VoiceController.playVoiceImpl((VoiceController) state[0], (ChatVoiceBean) state[1], (JoinPoint) state[2]);
		return null;
	}
}
