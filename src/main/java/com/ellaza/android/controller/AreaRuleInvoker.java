package com.ellaza.android.controller;

import com.ellaza.android.bean.restriction.AreaRuleItem;

import org.aspectj.lang.JoinPoint;

/**
 * Closure for showBody: state holds the controller, an AreaRuleItem and the JoinPoint, in that
 * order.
 */
public class AreaRuleInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public AreaRuleInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are ignored, and the result is always null.
        AreaRuleController.showBody((AreaRuleController) this.state[0], (AreaRuleItem) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
