/*
 * AspectJ around closure whose run passes the controller, SpecifyPoiPurpose value and JoinPoint
 * held in state to OutBeginController.goSearchCenterForPurpose, ignoring its own argument and
 * returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;

import org.aspectj.lang.JoinPoint;

public class SpecifyPoiPurposeInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public SpecifyPoiPurposeInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        OutBeginController.goSearchCenterForPurpose((OutBeginController) state[0], (SpecifyPoiPurpose) state[1], (JoinPoint) state[2]);
        return null;
    }
}
