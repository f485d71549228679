package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PoiBoxInvoker extends f.a.b.b.a_2 {

    public PoiBoxInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the MapController and index 1 the JoinPoint.
        MapController.resetToWorldView((MapController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
