/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * SimpleListener, join point, in that order) to UserController.doLoginByWeixin and returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerUserListener extends AroundClosure {

    public AdviceInvokerUserListener(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        UserController.doLoginByWeixin((UserController) state[0], (Listener.SimpleListener) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
