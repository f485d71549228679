package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doUpdatePassword in order, the join point last. */
public class UpdatePasswordClosure extends org.aspectj.runtime.internal.AroundClosure {
    public UpdatePasswordClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doUpdatePassword((NaviDataController) state[0], (UpdatePasswordFromBean) state[1], (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
