package com.ellaza.android.controller;

import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doUpdateUserInfo in order, the join point last. */
public class UpdateUserInfoClosure extends org.aspectj.runtime.internal.AroundClosure {
    public UpdateUserInfoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doUpdateUserInfo((NaviDataController) state[0], (UpdateUserInfoFormBean) state[1], (Listener.SimpleListener) state[2], (JoinPoint) state[3]);
        return null;
    }
}
