/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * Vector, join point, in that order) to IllegalInfoController.refreshIllegalPoi and returns null.
 */
package com.ellaza.android.controller;

import java.util.Vector;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerIllegalInfoVector extends AroundClosure {

    public AdviceInvokerIllegalInfoVector(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        IllegalInfoController.refreshIllegalPoi((IllegalInfoController) state[0], (Vector) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
