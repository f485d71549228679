package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of defaultTMCRssAboutDialogClosedBody in order, the join point last. */
public class DefaultTMCRssAboutDialogClosedClosure extends org.aspectj.runtime.internal.AroundClosure {
    public DefaultTMCRssAboutDialogClosedClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.defaultTMCRssAboutDialogClosedBody((TMCRssController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
