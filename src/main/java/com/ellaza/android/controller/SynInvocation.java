package com.ellaza.android.controller;

public class SynInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public SynInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 1 is converted by Conversions.intValue before the call, not cast.
        SynController.submitEventBody((SynController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
