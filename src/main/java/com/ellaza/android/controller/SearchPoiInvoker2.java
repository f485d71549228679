package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class SearchPoiInvoker2 extends f.a.b.b.a_2 {

    public SearchPoiInvoker2(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 0 must be the SearchPoiController and index 1 the JoinPoint.
        SearchPoiController.removeOutOfRangePoi((SearchPoiController) a[0], (JoinPoint) a[1]);
        return null;
    }
}
