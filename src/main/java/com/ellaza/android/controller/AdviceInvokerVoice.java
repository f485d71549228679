/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to VoiceController.startRecorderImpl and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerVoice extends AroundClosure {

    public AdviceInvokerVoice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        VoiceController.startRecorderImpl((VoiceController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
