package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doDeleteWeixinOauth in order, the join point last. */
public class UnregisterWxClosure extends org.aspectj.runtime.internal.AroundClosure {
    public UnregisterWxClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doDeleteWeixinOauth((NaviDataController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
