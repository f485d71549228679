package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doModifyQrcodeStatus in order, the join point last. */
public class ModifyQrcodeStatusClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ModifyQrcodeStatusClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doModifyQrcodeStatus((NaviDataController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
