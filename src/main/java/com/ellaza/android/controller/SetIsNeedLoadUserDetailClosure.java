package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doSetIsNeedLoadUserDetail in order, the join point last. */
public class SetIsNeedLoadUserDetailClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SetIsNeedLoadUserDetailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doSetIsNeedLoadUserDetail((NaviDataController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
