/*
 * Adapts a captured argument array into an AspectJ around closure. Run forwards the stored
 * controller, form bean, listener and join point to NaviDataController.doValidateFindPassword.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

public class ValidateFindPasswordInvocation extends org.aspectj.runtime.internal.AroundClosure {
    public ValidateFindPasswordInvocation(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The values come from state in the order given to the constructor, not from run's own
        // args parameter.
        NaviDataController.doValidateFindPassword((NaviDataController) state[0], (ValidateFindPasswordFromBean) state[1], (Listener.SimpleListener) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
