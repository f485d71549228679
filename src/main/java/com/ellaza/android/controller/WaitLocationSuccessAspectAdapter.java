package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of OutCallActionController: state holds the arguments of waitLocationSuccessAspect in order, the join point last. */
public class WaitLocationSuccessAspectAdapter extends org.aspectj.runtime.internal.AroundClosure {
    public WaitLocationSuccessAspectAdapter(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        OutCallActionController.waitLocationSuccessAspect((OutCallActionController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
