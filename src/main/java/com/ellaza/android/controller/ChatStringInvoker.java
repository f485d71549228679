/*
 * AspectJ around closure whose run passes the controller, String and JoinPoint held in state to
 * GroupChatVoiceController.playByIdImpl and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class ChatStringInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public ChatStringInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        GroupChatVoiceController.playByIdImpl((GroupChatVoiceController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
