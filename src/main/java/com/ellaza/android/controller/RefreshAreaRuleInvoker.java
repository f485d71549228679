package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CityLimitController: state holds the arguments of doRefreshAreaRule in order, the join point last. */
public class RefreshAreaRuleInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public RefreshAreaRuleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CityLimitController.doRefreshAreaRule((CityLimitController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
