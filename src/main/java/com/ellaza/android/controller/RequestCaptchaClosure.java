package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doRequestCaptcha in order, the join point last. */
public class RequestCaptchaClosure extends org.aspectj.runtime.internal.AroundClosure {
    public RequestCaptchaClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doRequestCaptcha((NaviDataController) state[0], (GetCaptchaFormBean) state[1], (Listener.GenericListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
