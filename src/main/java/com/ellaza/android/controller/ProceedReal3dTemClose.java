package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of Real3dController: state holds the arguments of temCloseBody in order, the join point last. */
public class ProceedReal3dTemClose extends org.aspectj.runtime.internal.AroundClosure {
    public ProceedReal3dTemClose(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Real3dController.temCloseBody((Real3dController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
