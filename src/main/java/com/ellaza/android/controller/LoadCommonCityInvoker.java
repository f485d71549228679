package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CityLimitController: state holds the arguments of doLoadCommonCity in order, the join point last. */
public class LoadCommonCityInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public LoadCommonCityInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CityLimitController.doLoadCommonCity((CityLimitController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
