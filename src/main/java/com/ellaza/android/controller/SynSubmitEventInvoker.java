package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of SynController: state holds the arguments of submitEventBody in order, the join point last. */
public class SynSubmitEventInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public SynSubmitEventInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        SynController.submitEventBody((SynController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
