package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CityController: state holds the arguments of switchCityByPoi in order, the join point last. */
public class CityPoiSwitchInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public CityPoiSwitchInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CityController.switchCityByPoi((CityController) state[0], (Poi) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
