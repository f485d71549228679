package com.ellaza.android.controller;

import com.ellaza.android.manager.LooperHelper;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doQueryCarLoginState in order, the join point last. */
public class QueryCarLoginStateClosure extends org.aspectj.runtime.internal.AroundClosure {
    public QueryCarLoginStateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doQueryCarLoginState((NaviDataController) state[0], (String) state[1], (LooperHelper) state[2], (JoinPoint) state[3]);
        return null;
    }
}
