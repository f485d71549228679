/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to BitmapController.handle and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerBitmap extends AroundClosure {

    public AdviceInvokerBitmap(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BitmapController.handle((BitmapController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
