/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to NaviController.enableMapFeatures and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerNavi extends AroundClosure {

    public AdviceInvokerNavi(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        NaviController.enableMapFeatures((NaviController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
