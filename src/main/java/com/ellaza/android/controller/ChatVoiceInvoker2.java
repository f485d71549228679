package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;

public class ChatVoiceInvoker2 extends f.a.b.b.a_2 {

    public ChatVoiceInvoker2(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, voice bean, JoinPoint. A different order
        // fails the cast.
        GroupChatVoiceController.startExcuseNewVoiceMsgImpl((GroupChatVoiceController) a[0], (ChatVoiceBean) a[1], (JoinPoint) a[2]);
        return null;
    }
}
