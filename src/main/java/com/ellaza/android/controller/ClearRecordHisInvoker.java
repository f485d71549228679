package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ClientAppController: state holds the arguments of _clearRegionFlags in order, the join point last. */
public class ClearRecordHisInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public ClearRecordHisInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController._clearRegionFlags((ClientAppController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
