package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of syncRssBody in order, the join point last. */
public class SyncRssClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SyncRssClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.syncRssBody((TMCRssController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
