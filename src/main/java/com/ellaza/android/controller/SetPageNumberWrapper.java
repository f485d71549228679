/*
 * Around-closure whose run unboxes state[1] to an int and calls
 * SearchPoiController.setPageNumberAdvice with it, the controller in state[0] and the join point
 * in state[2].
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetPageNumberWrapper extends AroundClosure {
    public SetPageNumberWrapper(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchPoiController.setPageNumberAdvice((SearchPoiController)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
