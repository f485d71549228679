package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class GdInvoker extends f.a.b.b.a_2 {

    public GdInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the Real3dController and index 1 the JoinPoint.
        Real3dController.dispatchUpdateEvent((Real3dController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
