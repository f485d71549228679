/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to OutBeginController.gotoSearchCenter and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerOutBegin extends AroundClosure {

    public AdviceInvokerOutBegin(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OutBeginController.gotoSearchCenter((OutBeginController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
