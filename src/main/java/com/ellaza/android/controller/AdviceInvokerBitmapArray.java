/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * Bitmap array, join point, in that order) to BitmapController.applyBitmaps and returns null.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerBitmapArray extends AroundClosure {

    public AdviceInvokerBitmapArray(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BitmapController.applyBitmaps((BitmapController) state[0], (Bitmap[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
