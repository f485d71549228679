package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class GenericListenerInvoker extends f.a.b.b.a_2 {

    public GenericListenerInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        NaviDataController.doLoadUserDetail((NaviDataController) a[0], (Listener.GenericListener) a[1], (JoinPoint) a[2]);
        return null;
    }
}
