/*
 * AspectJ around-closure that forwards state slot 0 as the controller and slot 1 as the join point
 * to ChatController.fetchGroupVoiceList.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AnnotationHelperClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AnnotationHelperClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        ChatController.fetchGroupVoiceList((ChatController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
