package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ElectronEyeController: state holds the arguments of applyEyeIconShow in order, the join point last. */
public class SetEyeIconShowCall extends org.aspectj.runtime.internal.AroundClosure {
    public SetEyeIconShowCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ElectronEyeController.applyEyeIconShow((ElectronEyeController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
