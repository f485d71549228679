package com.ellaza.android.controller;

public class SynInvocation extends f.a.b.b.a_2 {
    public SynInvocation(Object[] objArr) {
        super(objArr);
    }

    @Override // f.a.b.b.a_2
    public Object f(Object[] objArr) {
        Object[] state = this.a;
        // Slot 1 is converted by e_2.l before the call, not cast.
        SynController.invokeSendToCycle((SynController) state[0], f.a.b.b.e_2.l(state[1]), (org.aspectj.lang.c_2) state[2]);
        return null;
    }
}
