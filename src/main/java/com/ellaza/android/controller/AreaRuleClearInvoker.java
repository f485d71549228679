package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of AreaRuleController: state holds the arguments of clearBody in order, the join point last. */
public class AreaRuleClearInvoker extends org.aspectj.runtime.internal.AroundClosure {
    public AreaRuleClearInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        AreaRuleController.clearBody((AreaRuleController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
