package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of ElectronEyeController: state holds the arguments of applySaveUserCamera2File in order, the join point last. */
public class SaveUserCamera2FileCall extends org.aspectj.runtime.internal.AroundClosure {
    public SaveUserCamera2FileCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ElectronEyeController.applySaveUserCamera2File((ElectronEyeController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
