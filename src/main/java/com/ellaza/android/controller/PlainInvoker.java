package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PlainInvoker extends f.a.b.b.a_2 {

    public PlainInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the AdController and index 1 the JoinPoint.
        AdController.closeDislikedAds((AdController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
