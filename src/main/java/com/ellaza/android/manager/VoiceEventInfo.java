/*
 * Event object typed by VoiceEventType that carries one ChatVoiceBean through a plain getter and
 * setter. The bean stays null until it is set.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class VoiceEventInfo extends BaseEventInfo<VoiceEventType> {

	private ChatVoiceBean chatVoice;

	public ChatVoiceBean getChatVoice() {
		return chatVoice;
	}

	public void setChatVoice(ChatVoiceBean chatVoice) {
		this.chatVoice = chatVoice;
	}
}
