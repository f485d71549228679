package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of changeCarScaleFactor_aroundBody in order, the join point last. */
public class ChangeCarScaleFactorClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ChangeCarScaleFactorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.changeCarScaleFactor_aroundBody((NaviController) state[0], Conversions.floatValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
