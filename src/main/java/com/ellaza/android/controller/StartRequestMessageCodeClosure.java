package com.ellaza.android.controller;

import com.ellaza.android.viewer.user.ViewerInputHelper.CodeCountDownTimer;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of NaviDataController: state holds the arguments of doStartRequestMessageCode in order, the join point last. */
public class StartRequestMessageCodeClosure extends org.aspectj.runtime.internal.AroundClosure {
    public StartRequestMessageCodeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        NaviDataController.doStartRequestMessageCode((NaviDataController) state[0], (CodeCountDownTimer) state[1], (JoinPoint) state[2]);
        return null;
    }
}
