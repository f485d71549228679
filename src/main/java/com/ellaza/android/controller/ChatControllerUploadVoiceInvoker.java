package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import f.a.b.b.a_2;
import f.a.b.b.e_2;
import org.aspectj.lang.c_2;

/**
 * Adapter that calls ChatController.uploadVoiceImpl with slots 0 to 3 of a.
 */
public class ChatControllerUploadVoiceInvoker extends a_2 {
	public ChatControllerUploadVoiceInvoker(Object[] args) {
		super(args);
	}

	@Override
	public Object f(Object[] args) {
		// Slot 2 goes through e_2.b rather than a cast; the other slots are cast directly.
		ChatController.uploadVoiceImpl(
				(ChatController)this.a[0], 
				(ChatVoiceBean)this.a[1], 
				e_2.b(this.a[2]), 
				(c_2)this.a[3]);
		return null;
	}
}
