package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CityLimitController: state holds the arguments of doRefreshCityLimitList in order, the join point last. */
public class RefreshCityLimitListInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public RefreshCityLimitListInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CityLimitController.doRefreshCityLimitList((CityLimitController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
