package com.ellaza.android.controller;

import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doParseQueryCarLoginState in order, the join point last. */
public class ParseQueryCarLoginStateClosure extends org.aspectj.runtime.internal.AroundClosure {
    public ParseQueryCarLoginStateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doParseQueryCarLoginState((NaviDataController) state[0], (QueryCarLoginStateRespBean.Data) state[1], (JoinPoint) state[2]);
        return null;
    }
}
