package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doWeixinOauthVerify in order, the join point last. */
public class LoginByWeixinClosure extends org.aspectj.runtime.internal.AroundClosure {
    public LoginByWeixinClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doWeixinOauthVerify((NaviDataController) state[0], (Listener.SimpleListener) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
