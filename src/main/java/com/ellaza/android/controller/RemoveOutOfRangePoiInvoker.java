/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * SearchPoiController.removeOutOfRangePoi, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RemoveOutOfRangePoiInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public RemoveOutOfRangePoiInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        SearchPoiController.removeOutOfRangePoi((SearchPoiController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
