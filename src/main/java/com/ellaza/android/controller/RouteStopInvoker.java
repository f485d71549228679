package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RouteStopInvoker extends f.a.b.b.a_2 {

    public RouteStopInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the NaviStatusController and index 1 the JoinPoint.
        NaviStatusController.updateNaviPosition((NaviStatusController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
