package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of MapStyleController: state holds the arguments of updateActionStyleFromPage in order, the join point last. */
public class UpdateActionStyleClosure extends org.aspectj.runtime.internal.AroundClosure {
    public UpdateActionStyleClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        MapStyleController.updateActionStyleFromPage((MapStyleController) state[0], (JoinPoint) state[1]);
        return null;
    }
}
