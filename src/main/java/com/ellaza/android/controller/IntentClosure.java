package com.ellaza.android.controller;

import android.content.Intent;

import org.aspectj.lang.JoinPoint;

public class IntentClosure extends f.a.b.b.a_2 {
    public IntentClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // This calls OutBeginController with the Intent from slot 1; slot 2 is the join point, and
        // the packing order must match.
        Object[] state = this.a;
        OutBeginController.handleDatastoreIntent((OutBeginController) state[0], (Intent) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
