/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, Poi,
 * join point, in that order) to Send2CarAndLastMileController.updatePoiAndRedDot and returns null;
 * another slot order fails its casts.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerSend2CarPoi extends AroundClosure {

    public AdviceInvokerSend2CarPoi(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Send2CarAndLastMileController.updatePoiAndRedDot((Send2CarAndLastMileController) state[0], (Poi) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
