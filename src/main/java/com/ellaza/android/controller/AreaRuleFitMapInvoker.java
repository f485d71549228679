package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

/**
 * Closure for adjustMapBody: state holds the controller, then the JoinPoint.
 */
public class AreaRuleFitMapInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public AreaRuleFitMapInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are ignored.
        AreaRuleController.adjustMapBody((AreaRuleController) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
