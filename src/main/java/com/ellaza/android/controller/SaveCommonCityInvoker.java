package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CityLimitController: state holds the arguments of doSaveCommonCity in order, the join point last. */
public class SaveCommonCityInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public SaveCommonCityInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CityLimitController.doSaveCommonCity((CityLimitController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
