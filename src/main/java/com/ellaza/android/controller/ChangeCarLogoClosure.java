package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviController: state holds the arguments of changeCarLogo_aroundBody in order, the join point last. */
public class ChangeCarLogoClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ChangeCarLogoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.changeCarLogo_aroundBody((NaviController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
