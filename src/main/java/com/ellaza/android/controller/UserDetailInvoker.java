/*
 * AspectJ around closure whose run passes the controller, UserDetailFormBean, GenericListener and
 * JoinPoint held in state, in that order, to NaviDataController.doGetUserDetail, then returns
 * null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserDetailInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public UserDetailInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        NaviDataController.doGetUserDetail((NaviDataController) state[0], (UserDetailFormBean) state[1], (Listener.GenericListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
