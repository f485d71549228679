/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to ClientAppController.clearRegionFlags and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerClientApp extends AroundClosure {

    public AdviceInvokerClientApp(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ClientAppController.clearRegionFlags((ClientAppController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
