/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to AreaRuleController.resetManager and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerAreaRule extends AroundClosure {

    public AdviceInvokerAreaRule(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AreaRuleController.resetManager((AreaRuleController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
