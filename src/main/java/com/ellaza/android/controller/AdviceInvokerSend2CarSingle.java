/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller, then
 * join point) to Send2CarAndLastMileController.updateRedDotState and returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerSend2CarSingle extends AroundClosure {

    public AdviceInvokerSend2CarSingle(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Send2CarAndLastMileController.updateRedDotState((Send2CarAndLastMileController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
