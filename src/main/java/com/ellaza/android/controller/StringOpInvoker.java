package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class StringOpInvoker extends f.a.b.b.a_2 {

    public StringOpInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, String, JoinPoint. This always returns null.
        NaviController.applyCarLogoTemporary((NaviController) a[0], (String) a[1], (JoinPoint) a[2]);
        return null;
    }
}
