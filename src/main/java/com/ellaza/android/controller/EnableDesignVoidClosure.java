package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of enableDesignVoid_aroundBody in order, the join point last. */
public class EnableDesignVoidClosure extends org.aspectj.runtime.internal.AroundClosure {
    public EnableDesignVoidClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.enableDesignVoid_aroundBody((NaviController) state[0], Conversions.intValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
