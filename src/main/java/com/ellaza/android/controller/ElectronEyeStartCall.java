package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ElectronEyeController: state holds the arguments of applyStart in order, the join point last. */
public class ElectronEyeStartCall extends org.aspectj.runtime.internal.AroundClosure {
    public ElectronEyeStartCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ElectronEyeController.applyStart((ElectronEyeController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
