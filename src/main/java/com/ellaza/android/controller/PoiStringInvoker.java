/*
 * AspectJ around closure whose run passes the controller, Poi, String and JoinPoint held in state
 * to Send2CarAndLastMileController.requestSendToBrandCarWithoutToken and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class PoiStringInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public PoiStringInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Send2CarAndLastMileController.requestSendToBrandCarWithoutToken((Send2CarAndLastMileController) state[0], (Poi) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
