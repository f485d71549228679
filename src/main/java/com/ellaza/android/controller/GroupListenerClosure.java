/*
 * AspectJ around-closure whose run ignores its argument, forwards the three state slots
 * (controller, GenericListener, join point) to VoiceController.addPlayStatusListenerImpl, and
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class GroupListenerClosure extends org.aspectj.runtime.internal.AroundClosure {
    public GroupListenerClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        VoiceController.addPlayStatusListenerImpl((VoiceController) state[0], (Listener.GenericListener) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
