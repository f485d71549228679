/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, Poi,
 * join point, in that order) to SearchPoiController.showMarkBody and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerSearchPoiPoi extends AroundClosure {

    public AdviceInvokerSearchPoiPoi(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SearchPoiController.showMarkBody((SearchPoiController) state[0], (Poi) state[1], (JoinPoint) state[2]);
        return null;
    }
}
