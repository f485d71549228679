package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class CityInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public CityInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The Poi comes from slot 1; slot 2 is converted by Conversions.booleanValue. The result is always null.
        CityController.setMapCenterByPoi((CityController) state[0], (Poi) state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
