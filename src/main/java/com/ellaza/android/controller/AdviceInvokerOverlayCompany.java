package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OverlaySetController: state holds the arguments of doSendFavoriteCompanyListener in order, the join point last. */
public class AdviceInvokerOverlayCompany extends org.aspectj.runtime.internal.AroundClosure {
    public AdviceInvokerOverlayCompany(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OverlaySetController.doSendFavoriteCompanyListener((OverlaySetController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
