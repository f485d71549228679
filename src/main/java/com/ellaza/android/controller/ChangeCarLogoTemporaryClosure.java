package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of changeCarLogoTemporary_aroundBody in order, the join point last. */
public class ChangeCarLogoTemporaryClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ChangeCarLogoTemporaryClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.changeCarLogoTemporary_aroundBody((NaviController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
