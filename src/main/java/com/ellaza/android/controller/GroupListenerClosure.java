package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class GroupListenerClosure extends f.a.b.b.a_2 {
    public GroupListenerClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // Slots in packing order are controller, listener and join point; a different order fails
        // at the casts.
        Object[] state = this.a;
        VoiceController.addPlayStatusListenerImpl((VoiceController) state[0], (Listener.GenericListener) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
