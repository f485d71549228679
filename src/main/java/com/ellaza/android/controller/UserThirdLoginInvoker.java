/*
 * Runs UserController._doThirdLogin as an AspectJ around closure. State holds the controller, a
 * ThirdLoginFormBean, a raw SimpleListener and the JoinPoint in that order; run ignores args and
 * returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;

public class UserThirdLoginInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public UserThirdLoginInvoker(Object[] vars) {
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        UserController._doThirdLogin((UserController) this.state[0], (ThirdLoginFormBean) this.state[1], (Listener.SimpleListener) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
