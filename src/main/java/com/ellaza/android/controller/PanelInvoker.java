package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PanelInvoker extends f.a.b.b.a_2 {

    public PanelInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the CityLimitController and index 1 the JoinPoint.
        CityLimitController.restoreCommonCities((CityLimitController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
