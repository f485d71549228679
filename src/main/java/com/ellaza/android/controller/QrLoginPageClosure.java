package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;

public class QrLoginPageClosure extends f.a.b.b.a_2 {
    public QrLoginPageClosure(Object[] os) {
        super(os);
    }

    @Override
    public Object f(Object[] os) {
        // Slot 0 holds the controller and slot 1 the join point, in packing order.
        Object[] state = this.a;
        NaviDataController.goToQrLoginPage((NaviDataController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
