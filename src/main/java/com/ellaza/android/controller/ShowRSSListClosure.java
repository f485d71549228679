package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of showRSSListBody in order, the join point last. */
public class ShowRSSListClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ShowRSSListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.showRSSListBody((TMCRssController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
