package com.ellaza.android.controller;

import com.ellaza.android.query.bean.Poi;

import org.aspectj.lang.JoinPoint;

public class PoiStringInvoker extends f.a.b.b.a_2 {

    public PoiStringInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, Poi, String, JoinPoint. A different order
        // fails the cast.
        Send2CarAndLastMileController.requestSendToBrandCarWithoutToken((Send2CarAndLastMileController) a[0], (Poi) a[1], (String) a[2], (JoinPoint) a[3]);
        return null;
    }
}
