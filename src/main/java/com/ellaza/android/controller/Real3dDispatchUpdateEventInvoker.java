/*
 * AspectJ around closure whose run passes the controller and JoinPoint held in state to
 * Real3dController.dispatchUpdateEvent, then returns null.
 */
package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class Real3dDispatchUpdateEventInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public Real3dDispatchUpdateEventInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Real3dController.dispatchUpdateEvent((Real3dController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
