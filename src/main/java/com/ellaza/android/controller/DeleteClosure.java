package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/** Around-advice closure of TMCRssController: state holds the arguments of deleteBody in order, the join point last. */
public class DeleteClosure extends org.aspectj.runtime.internal.AroundClosure {
    public DeleteClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        TMCRssController.deleteBody((TMCRssController) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
