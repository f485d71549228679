package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class AnnotationPoiInvoker extends f.a.b.b.a_2 {

    public AnnotationPoiInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, two Poi values, JoinPoint. The objects
        // parameter is unread.
        AnnotationPanelController.mergePoiAdvice((AnnotationPanelController) a[0], (Poi) a[1], (Poi) a[2], (JoinPoint) a[3]);
        return null;
    }
}
