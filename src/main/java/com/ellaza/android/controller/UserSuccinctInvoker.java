package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserSuccinctInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public UserSuccinctInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Index 1 passes through f.a.b.b.Conversions.intValue before the call. The controller comes first and the
        // JoinPoint last.
        NaviDataController.doUpdateGender((NaviDataController) state[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (Listener.SuccinctListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
