/*
 * Runs IllegalInfoController._registerIllegalListener as an AspectJ around closure from state
 * holding the controller and then the JoinPoint; run returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class IllegalListenerInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public IllegalListenerInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        IllegalInfoController._registerIllegalListener((IllegalInfoController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
