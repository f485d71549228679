package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OverlaySetController: state holds the arguments of doSendListener in order, the join point last. */
public class AdviceInvokerOverlayListener extends org.aspectj.runtime.internal.AroundClosure {
    public AdviceInvokerOverlayListener(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OverlaySetController.doSendListener((OverlaySetController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
