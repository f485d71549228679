package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of goToRegisterPageForResult in order, the join point last. */
public class QuicklyRegisterClosure extends org.aspectj.runtime.internal.AroundClosure {
    public QuicklyRegisterClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.goToRegisterPageForResult((NaviDataController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
