package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doBindByWeixin in order, the join point last. */
public class BindByWeixinClosure extends org.aspectj.runtime.internal.AroundClosure {
    public BindByWeixinClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doBindByWeixin((NaviDataController) state[0], (Listener.SimpleListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
