package com.ellaza.android.controller;

public class AnnotationPanelInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public AnnotationPanelInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 1 is converted by Conversions.booleanValue before forwarding; this always returns null.
        AnnotationPanelController.setFirstLocationLockAdvice((AnnotationPanelController) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
