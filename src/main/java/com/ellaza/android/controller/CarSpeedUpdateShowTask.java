package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of CarSpeedController: state holds the arguments of updateShowAdvice in order, the join point last. */
public class CarSpeedUpdateShowTask extends org.aspectj.runtime.internal.AroundClosure {
    public CarSpeedUpdateShowTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        CarSpeedController.updateShowAdvice((CarSpeedController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
