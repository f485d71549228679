package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ElectronEyeController: state holds the arguments of applyFilterTypes in order, the join point last. */
public class SettingFilterTypesCall extends org.aspectj.runtime.internal.AroundClosure {
    public SettingFilterTypesCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ElectronEyeController.applyFilterTypes((ElectronEyeController) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
