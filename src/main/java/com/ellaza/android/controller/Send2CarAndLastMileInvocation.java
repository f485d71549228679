/*
 * Wraps the controller, a Poi and a join point in an AspectJ around closure. Run passes them to
 * Send2CarAndLastMileController.requestPushApp and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

public class Send2CarAndLastMileInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public Send2CarAndLastMileInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Send2CarAndLastMileController.requestPushApp((Send2CarAndLastMileController) state[0], (Poi) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
