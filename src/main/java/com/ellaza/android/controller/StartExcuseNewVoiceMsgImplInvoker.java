/*
 * AspectJ around closure whose run passes the controller, ChatVoiceBean and JoinPoint held in
 * state to GroupChatVoiceController.startExcuseNewVoiceMsgImpl, ignoring its own argument and
 * returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

import org.aspectj.lang.JoinPoint;

public class StartExcuseNewVoiceMsgImplInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public StartExcuseNewVoiceMsgImplInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        GroupChatVoiceController.startExcuseNewVoiceMsgImpl((GroupChatVoiceController) state[0], (ChatVoiceBean) state[1], (JoinPoint) state[2]);
        return null;
    }
}
