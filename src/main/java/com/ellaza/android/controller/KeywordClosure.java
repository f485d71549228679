/*
 * AspectJ around-closure that calls KeywordController.ensureServerRunningImpl with state slot 0 as
 * the controller and slot 1 as the join point.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class KeywordClosure extends org.aspectj.runtime.internal.AroundClosure {
    public KeywordClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object run(Object[] os) {
        KeywordController.ensureServerRunningImpl((KeywordController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
