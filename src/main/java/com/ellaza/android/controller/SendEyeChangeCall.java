package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ElectronEyeController: state holds the arguments of applySendEyeChange in order, the join point last. */
public class SendEyeChangeCall extends org.aspectj.runtime.internal.AroundClosure {
    public SendEyeChangeCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ElectronEyeController.applySendEyeChange((ElectronEyeController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
