package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserDetailInvoker extends f.a.b.b.a_2 {

    public UserDetailInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        NaviDataController.doGetUserDetail((NaviDataController) a[0], (UserDetailFormBean) a[1], (Listener.GenericListener) a[2], (JoinPoint) a[3]);
        return null;
    }
}
