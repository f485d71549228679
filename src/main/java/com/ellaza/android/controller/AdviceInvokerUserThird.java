/*
 * AspectJ around closure whose run ignores its argument, passes the stored state (controller,
 * ThirdLoginFormBean, SimpleListener, join point, in that order) to UserController.doThirdBind and
 * returns null; a state array in another order fails its casts with ClassCastException.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviceInvokerUserThird extends AroundClosure {

    public AdviceInvokerUserThird(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        UserController.doThirdBind((UserController) state[0], (ThirdLoginFormBean) state[1],
            (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
