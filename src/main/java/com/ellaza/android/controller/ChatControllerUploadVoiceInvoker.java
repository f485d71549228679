package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.lang.JoinPoint;

/**
 * Adapter that calls ChatController.uploadVoiceImpl with slots 0 to 3 of a.
 */
public class ChatControllerUploadVoiceInvoker extends AroundClosure {
	public ChatControllerUploadVoiceInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot 2 goes through Conversions.booleanValue rather than a cast; the other slots are cast directly.
		ChatController.uploadVoiceImpl(
				(ChatController)this.state[0], 
				(ChatVoiceBean)this.state[1], 
				Conversions.booleanValue(this.state[2]), 
				(JoinPoint)this.state[3]);
		return null;
	}
}
