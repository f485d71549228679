/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * MapController.resetToWorldView, returning null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PoiBoxInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public PoiBoxInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        MapController.resetToWorldView((MapController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
