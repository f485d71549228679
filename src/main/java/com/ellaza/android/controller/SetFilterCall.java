package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ElectronEyeController: state holds the arguments of applyFilter in order, the join point last. */
public class SetFilterCall extends org.aspectj.runtime.internal.AroundClosure {
    public SetFilterCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ElectronEyeController.applyFilter((ElectronEyeController) state[0], (int[]) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
