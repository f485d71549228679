/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * String, join point, in that order) to SearchPoiController.setKeywordBody and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerSearchPoi extends AroundClosure {

    public AdviceInvokerSearchPoi(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchPoiController.setKeywordBody((SearchPoiController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
