package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ChatStringInvoker extends f.a.b.b.a_2 {

    public ChatStringInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        GroupChatVoiceController.playByIdImpl((GroupChatVoiceController) a[0], (String) a[1], (JoinPoint) a[2]);
        return null;
    }
}
