package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doRestoreFavRecord in order, the join point last. */
public class RestoreFavRecordClosure extends org.aspectj.runtime.internal.AroundClosure {
    public RestoreFavRecordClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doRestoreFavRecord((NaviDataController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
