/*
 * AspectJ around closure whose run ignores its argument, unboxes state slot 1 with
 * Conversions.booleanValue and passes it with the controller and join point to
 * VoiceController.stopRecorderImpl.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AdviceInvokerVoiceInt extends AroundClosure {

    public AdviceInvokerVoiceInt(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        VoiceController.stopRecorderImpl((VoiceController) state[0], Conversions.booleanValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
