/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * String, join point, in that order) to SearchController.storeLaterKeyword and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerSearchStr extends AroundClosure {

    public AdviceInvokerSearchStr(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchController.storeLaterKeyword((SearchController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
