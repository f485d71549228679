/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * CityLimitController.restoreCommonCities and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class PanelInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public PanelInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        CityLimitController.restoreCommonCities((CityLimitController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
