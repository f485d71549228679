/*
 * AspectJ around closure whose run passes the controller, RegisterFromBean form, SimpleListener
 * and JoinPoint held in state, in that order, to NaviDataController.doRegisterMobile, then returns
 * null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class RegisterUserInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public RegisterUserInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        NaviDataController.doRegisterMobile((NaviDataController) state[0], (RegisterFromBean) state[1], (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
