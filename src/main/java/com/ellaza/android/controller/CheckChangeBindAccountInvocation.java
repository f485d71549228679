/*
 * Adapts a captured argument array into an AspectJ around closure whose run forwards the stored
 * controller, form bean, listener and join point to NaviDataController.doCheckChangeBindAccount.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class CheckChangeBindAccountInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public CheckChangeBindAccountInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored; the four values are read from state in constructor order.
        NaviDataController.doCheckChangeBindAccount((NaviDataController) state[0], (CheckChangeBindAccountFormBean) state[1], (Listener.SimpleListener) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
