/*
 * AspectJ around closure whose run passes the controller, GenericListener and JoinPoint held in
 * state to NaviDataController.doLoadUserDetail, ignoring its own argument and returning null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class GenericListenerInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public GenericListenerInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        NaviDataController.doLoadUserDetail((NaviDataController) state[0], (Listener.GenericListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
