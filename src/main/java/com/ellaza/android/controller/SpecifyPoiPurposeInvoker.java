package com.ellaza.android.controller;

import com.ellaza.android.bean.SpecifyPoiPurpose;

import org.aspectj.lang.JoinPoint;

public class SpecifyPoiPurposeInvoker extends f.a.b.b.a_2 {

    public SpecifyPoiPurposeInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Arguments are cast by position: controller, purpose, JoinPoint. The objects parameter is
        // unread.
        OutBeginController.goSearchCenterForPurpose((OutBeginController) a[0], (SpecifyPoiPurpose) a[1], (JoinPoint) a[2]);
        return null;
    }
}
