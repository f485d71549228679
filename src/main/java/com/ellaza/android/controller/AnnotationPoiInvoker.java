/*
 * AspectJ around closure whose run passes the controller, two Poi values and the JoinPoint held in
 * state to AnnotationPanelController.mergePoiAdvice and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class AnnotationPoiInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public AnnotationPoiInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        AnnotationPanelController.mergePoiAdvice((AnnotationPanelController) state[0], (Poi) state[1], (Poi) state[2], (JoinPoint) state[3]);
        return null;
    }
}
