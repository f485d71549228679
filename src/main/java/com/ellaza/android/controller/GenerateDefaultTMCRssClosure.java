package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of generateDefaultTMCRssBody in order, the join point last. */
public class GenerateDefaultTMCRssClosure extends org.aspectj.runtime.internal.AroundClosure {
    public GenerateDefaultTMCRssClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.generateDefaultTMCRssBody((TMCRssController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
