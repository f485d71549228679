package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AnnotationPanelClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AnnotationPanelClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        // Slots are controller, a value passed through Conversions.intValue, and join point, in packing order.
        AnnotationPanelController.sendEventAdvice((AnnotationPanelController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
