package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doDiscardAccount in order, the join point last. */
public class DiscardAccountClosure extends org.aspectj.runtime.internal.AroundClosure {
    public DiscardAccountClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doDiscardAccount((NaviDataController) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
