package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CityLimitController: state holds the arguments of doNotifyCityLimitsChanged in order, the join point last. */
public class AddCommonCityLimitInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public AddCommonCityLimitInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CityLimitController.doNotifyCityLimitsChanged((CityLimitController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
