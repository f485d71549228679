package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class AnnotationPanelClosure extends f.a.b.b.a_2 {
    public AnnotationPanelClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // Slots are controller, a value passed through e_2.l, and join point, in packing order.
        Object[] state = this.a;
        AnnotationPanelController.sendEventAdvice((AnnotationPanelController) state[0], f.a.b.b.e_2.l(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}
