package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class RegisterUserInvoker extends f.a.b.b.a_2 {

    public RegisterUserInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        // Unpacks the stored arguments by position: controller, form bean, listener, JoinPoint.
        // The objects parameter is unused.
        NaviDataController.doRegisterMobile((NaviDataController) a[0], (RegisterFromBean) a[1], (Listener.SimpleListener) a[2], (JoinPoint) a[3]);
        return null;
    }
}
