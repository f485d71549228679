/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * NaviStatusController.updateNaviPosition and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class RouteStopInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public RouteStopInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        NaviStatusController.updateNaviPosition((NaviStatusController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
