package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OverlaySetController: state holds the arguments of doSendFavoriteHomeListener in order, the join point last. */
public class AdviceInvokerOverlayHome extends org.aspectj.runtime.internal.AroundClosure {
    public AdviceInvokerOverlayHome(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OverlaySetController.doSendFavoriteHomeListener((OverlaySetController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
