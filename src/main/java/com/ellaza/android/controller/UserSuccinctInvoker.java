package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserSuccinctInvoker extends f.a.b.b.a_2 {

    public UserSuccinctInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Index 1 passes through f.a.b.b.e_2.l before the call. The controller comes first and the
        // JoinPoint last.
        NaviDataController.doUpdateGender((NaviDataController) a[0], f.a.b.b.e_2.l(a[1]), (Listener.SuccinctListener) a[2], (JoinPoint) a[3]);
        return null;
    }
}
