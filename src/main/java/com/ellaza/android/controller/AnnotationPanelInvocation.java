package com.ellaza.android.controller;

public class AnnotationPanelInvocation extends f.a.b.b.a_2 {
    public AnnotationPanelInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // Slot 1 is converted by e_2.b before forwarding; this always returns null.
        AnnotationPanelController.setFirstLocationLockAdvice((AnnotationPanelController) state[0], f.a.b.b.e_2.b(state[1]), (org.aspectj.lang.c_2) state[2]);
        return null;
    }
}
